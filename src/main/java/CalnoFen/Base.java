package CalnoFen;

/** Base of the request classes (BaseRequest2); the files use none of its members. */
public abstract class Base {
}
