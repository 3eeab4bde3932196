package mtopsdk.mtop.common;

/** How much of an answer's body has been read: size so far of total (-1 when not known). */
public class MtopProgressEvent {

    private final int size;
    private final int total;

    public MtopProgressEvent(int size, int total) {
        this.size = size;
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }
}
