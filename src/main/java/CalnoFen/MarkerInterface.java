package CalnoFen;

public interface MarkerInterface extends LogListener {

}
