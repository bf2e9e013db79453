package CalnoFen;

public interface ProgressListener {
    void onProgress(int percentComplete);
}
