package CalnoFen;

/**
 * Fixed-capacity int queue on an array, reporting success as 0 and failure as 1 instead of
 * throwing.
 */
class IntBoundedQueue
    {
        private int capacity;
        private int[] items;
        private int size;
        private int mode;
        public EncoderState encoder;
        public EdiParseException decoder;
        
        IntBoundedQueue() {
            this.capacity = 128;
            this.items = null;
            this.size = 0;
            this.mode = 0;
            this.decoder = null;
            this.items = new int[this.capacity];
        }
        
        /**
         * Never grows the array; a push once size has reached capacity is refused with 1.
         */
        public int push(final int t) {
            if (this.size < this.capacity) {
                this.items[this.size] = t;
                ++this.size;
                return 0;
            }
            return 1;
        }
        
        int peek() {
            // -1 means empty, so a queued -1 looks the same as an empty queue.
            return (this.size > 0) ? this.items[0] : -1;
        }
        
        boolean isFull() {
            return this.size == this.capacity;
        }
        
        int size() {
            return this.size;
        }
        
        int getMode() {
            return this.mode;
        }
        
        int setMode(final int m) {
            this.mode = m;
            return 0;
        }
        
        int setCapacity(final int c) {
            // Grows the array when needed but never shrinks it; lowering the capacity keeps the
            // items already held.
            if (c > this.items.length) {
                this.items = java.util.Arrays.copyOf(this.items, c);
            }
            this.capacity = c;
            return 0;
        }
        
        public int remove(final int t) {
            // Removes only when t is at the front, shifting the rest left; with [5,7,9], remove(5)
            // gives [7,9], while remove(7) returns 1 and changes nothing.
            if (this.size > 0 && this.items[0] == t) {
                for (int i = 1; i < this.size; ++i) {
                    this.items[i - 1] = this.items[i];
                }
                --this.size;
                return 0;
            }
            return 1;
        }
    }
