/*
 * Abstract series of up to ten value and weight pairs; scale passes a float to a SampleEvaluator,
 * and toString prints the first count pairs after a prefix.
 */
package chart.series;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public abstract class SampledSeries {

    protected int values[];
    protected float weights[];
    private String prefix;
    private int count;
    protected SampleEvaluator engine;

    public SampledSeries() {
        values = new int[10];
        weights = new float[10];
    }
    
    public float scale(float a) {
        // The second argument is the literal 0, and the double result is narrowed to float.
        return (float)engine.evaluate(a, 0);
    }
    
    public String toString() {
        String s = prefix;
        NumberFormat nf = new DecimalFormat("##.##");
        for (int i = 0; i < count; i++) {
            s += "["+ values[i] + " , " + nf.format(weights[i]) + "] ";
        }
        return s;
    }
}
