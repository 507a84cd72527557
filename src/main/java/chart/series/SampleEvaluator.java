package chart.series;

/**
 * Maps a sample to its scaled value; SampledSeries.scale passes 0 as the second argument.
 */
public interface SampleEvaluator {
    double evaluate(float sample, int index);
}
