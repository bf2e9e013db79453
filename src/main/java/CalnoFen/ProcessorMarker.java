package CalnoFen;

public interface ProcessorMarker {
}
