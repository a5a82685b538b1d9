package custom_clsses;

/**
 * One slice of a MyPieChart: its share in percent, its label, its colour and the count it stands for.
 */
public class PieSlice {
    final float percent;
    final String label;
    final int color;
    final int count;

    /**
     * All fields are final, so a changed slice has to be a new PieSlice.
     */
    public PieSlice(float percent, String label, int color, int count) {
        this.percent = percent;
        this.label = label;
        this.color = color;
        this.count = count;
    }
}
