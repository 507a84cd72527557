/*
 * Abstract holder for up to ten coded rows of three floats each, printed after a label by
 * toString; nothing here fills the arrays or sets count.
 */
package chart.series;

import java.text.DecimalFormat;
import java.text.Format;

public abstract class MatrixSeries {
    
    protected int codes[];
    protected float matrix[][];
    protected float weights[];
    protected boolean flag;
    protected int count;
    protected int index = 0;
    protected float ratio;
    protected long timestamp;
    protected String label;
    protected SampleEvaluator engine;

    public MatrixSeries() {
        codes = new int[10];
        matrix = new float[10][3];
        weights = new float[3];
        flag = false;
        ratio = Float.NaN;
    } 
    
    public String toString() {
        String s = label;
        Format nf = new DecimalFormat("##.##");
        // Prints rows 0 to count-1, so count must not exceed 10; e.g. label "L", code 7 and row
        // {1.5, 2, 0.25} give "L[7 , 1.5 2 .25] ".
        for (int i=0; i< count; i++) {
            s += "["+ codes[i] + " ,";
            for (int j=0; j< matrix[i].length; j++) {
                s += " " + nf.format(matrix[i][j]);
            }
            s += "] ";
        }
        return s;
    }
}
