package CalnoFen;

//This class tracks the progress of something from beginning to finish.
class ProgressTracker{
	
  long total=0; //total amount to process
  private int percent=-1; //-1 until a percentage has been computed

  int percentOf(long bytesCurrent) {
		 if (total>0 && bytesCurrent>0) {
		   percent=(int)(100L * bytesCurrent / total);
		 }
		 return percent;
  }
}
