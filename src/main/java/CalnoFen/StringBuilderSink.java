/*
 * Interface whose two methods each take a caller-supplied StringBuilder; the second also takes a
 * line terminator string.
 */
package CalnoFen;

public interface StringBuilderSink {

	void write(StringBuilder sb);

	void writeTerminated(StringBuilder sb, String lineTerminator);
}
