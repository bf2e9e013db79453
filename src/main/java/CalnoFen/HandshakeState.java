/*
 * Lists the handshake stages, from idle through the hello exchange to completion.
 */
package CalnoFen;

/**
 * Enumerates handshake states.
 */
enum HandshakeState {

    IDLE_STATE,
    WAIT_CLIENT_HELLO_STATE,
    RECV_CLIENT_HELLO_STATE,
    SENT_SERVER_HELLO_STATE,
    RECV_KEY_CHANGE_STATE,
    HAND_SHAKE_DONE_STAGE

}
