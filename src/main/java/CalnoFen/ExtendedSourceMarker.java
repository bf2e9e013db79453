package CalnoFen;

public interface ExtendedSourceMarker extends SourceMarker {
	
}
