/*
 * Abstract series backed by a growable list of index and value samples, printed after a label by
 * toString, with scale handing its input to the nested Evaluator.
 */
package chart.series;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class TrackedSeries {
    
    private Evaluator engine;
    ArrayList<Sample> entries;
    private int count = 0;
    private String label;
    private String suffix = null;
    public int length = 0;
    
    public TrackedSeries() {
        entries = new ArrayList<Sample>();
    }
    
    public float scale(float in) {
        return (float) engine.evaluate(in);
    }
    
    public String toString() {
        String s = label;
        NumberFormat nf = new DecimalFormat("##.##");
        // Unlike the array-based series, this prints every list entry, and count and length play
        // no part; e.g. a sample (3, 2.456) gives "[3 , 2.46] ".
        for (Sample sample : entries) {
            s += "[" + sample.index + " , " + nf.format(sample.value) + "] ";
        }
        return s;
    }
    
    static class Evaluator {
        public double evaluate(float t) {
            throw null;
        }
    }
    
    static class Sample {
        int index;
        float value;
    }
    
}
