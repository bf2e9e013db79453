package CalnoFen;

/**
 * The encoder an IntBoundedQueue is attached to (IntBoundedQueue.encoder); the queue uses
 * none of its members.
 */
class EncoderState
{
}
