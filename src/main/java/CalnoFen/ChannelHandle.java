package CalnoFen;

/** A channel of an SSH session, as the session's requests (pty-req, shell, exec) name it. */
interface ChannelHandle
{
}
