// Stand-in for the SIP engine's chat room; the stand-in carries no chat.
package org.linphone.core;

public interface LinphoneChatRoom {
}
