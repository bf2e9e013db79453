package CalnoFen;

class NameStack {
    
    public void push(String name) {
        if(this.size == this.capacity) {
            this.capacity *= 2;
            String[] names = new String[this.capacity];
            System.arraycopy(this.names, 0, names, 0, this.size);
            this.names = names;
            int[] indices = new int[this.capacity];
            System.arraycopy(this.indices, 0, indices, 0, this.size);
            this.indices = indices;
            int[] counts = new int[this.capacity];
            System.arraycopy(this.counts, 0, counts, 0, this.size);
            this.counts = counts;
        }
        this.counts[this.size] += 1;
        this.names[this.size] = name;
        this.indices[this.size] = 0;
        this.size += 1;
    }

    public void pop() {
        if (this.size < this.capacity) this.counts[this.size] = 0;
        this.size -= 1;
    }
    
    public void setMark(int value) { this.mark = value; }

    public int getMark() { return this.mark; }
    
    /** Return the name on top of the stack. */
    public String peek() {
        return this.names[this.size - 1];
    }

    public String nameAt(int i) {
        return this.names[i];
    }

    public void setTopIndex(int i) {
        this.indices[this.size - 1] = i;
    }

    public void incrementTop () {
        this.indices[this.size - 1] += 1;
    }

    public int getSize () { return this.size; }

    /** Return a slash-delimited path to the current item. */
    public String path() {
        String path = "";
        for(int i = 0; i < this.size; i++) {
            if(this.names[i].length() > 0)
                path += "/" + this.names[i];
            else path += "/" + "[" + this.counts[i] + "]";
        }
        return path;
    }

    /** This is a list of all the names in the current hierarchy. */
    private String[] names = new String[16];

    /** This is the current index of the name object. */
    private int[] indices = new int[16];

    /** This is the number of names pushed at each level under the current parent. */
    private int[] counts = new int[16];

    /** Current capacity of the arrays. */
    private int capacity = 16;

    /** Number of names on the stack. */
    private int size = 0;

    /** Place you can store a mark. */
    private int mark = 0;
    
}
