// Stand-in for the SIP engine's chat message; the stand-in carries no chat.
package org.linphone.core;

public interface LinphoneChatMessage {
}
