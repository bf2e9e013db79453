package CalnoFen;

/*
* Marker interface.
*/
public interface MarkerInterface2{}
