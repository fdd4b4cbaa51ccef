// Stand-in for the SIP engine's call.
package org.linphone.core;

public class LinphoneCall {
    public enum State { OutgoingInit, OutgoingProgress, OutgoingRinging, Connected, StreamsRunning, Error, CallEnd }

    State state;

    public State getState() { return state; }
}
