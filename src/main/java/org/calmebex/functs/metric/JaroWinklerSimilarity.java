package org.calmebex.functs.metric;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Jaro-Winkler similarity of the texts of two datasets (see MathStat.toText, so numbers are
 * compared as written). The Jaro similarity counts the m characters the texts share within a
 * window of half the longer length less one, t being half of those that stand in another order:
 * (m/|s1| + m/|s2| + (m-t)/m)/3, or 0 when none are shared. Winkler's form adds l*0.1 of what
 * it lacks of 1, l being the length of the shared start (at most 4). Two empty texts are alike
 * (1). A similarity: higher is better.
 *
 **/
public class JaroWinklerSimilarity
    extends FunctionMetric {
    private static final double     PREFIX_SCALE =0.1;
    private static final int        MAX_PREFIX   =4;


    /**
     * Creates the metric for values of the given type.
     */
    public JaroWinklerSimilarity(String thisValueType) {
        super(thisValueType);
    }  //  to JaroWinklerSimilarity


    /**
     * Returns the similarity (0 to 1) as a Double value.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        String     text1    =MathStat.toText(valueType, dataset1);
        String     text2    =MathStat.toText(valueType, dataset2);
        // This is floored at 0 for texts of length 0 or 1. Lengths 6 and 5 give a window of 2.
        int        window   =Math.max(0, Math.max(text1.length(), text2.length())/2-1);
        // The flags let each character of either text be matched at most once.
        boolean[]  matched1 =new boolean[text1.length()];
        boolean[]  matched2 =new boolean[text2.length()];
        int        matches  =0;
        int        outOfOrder=0;
        double     jaro;


        // One empty text and one non-empty text find no matches and end at 0 below.
        if (text1.isEmpty() && text2.isEmpty()) {
            return MetricValue.toValue("Jaro Winkler Similarity", Double.class.getName(), 1.0);
        }  //  to if
        for (int i=0; i<text1.length(); i++) {
            // The range is clipped to text2. An empty text2 gives an upper bound of -1, so the
            // loop does not run.
            for (int j=Math.max(0, i-window); j<=Math.min(text2.length()-1, i+window); j++) {
                if (!matched2[j] && text1.charAt(i)==text2.charAt(j)) {
                    matched1[i]=true;
                    matched2[j]=true;
                    matches++;
                    // Each character of text1 takes the first free equal character in its window.
                    break;
                }  //  to if
            }  //  to for
        }  //  to for
        // This also keeps the division by matches below away from zero.
        if (matches==0) {
            return MetricValue.toValue("Jaro Winkler Similarity", Double.class.getName(), 0.0);
        }  //  to if
        // the shared characters of text1 and text2, taken in order, that differ
        for (int i=0, j=0; i<text1.length(); i++) {
            if (matched1[i]) {
                // Both texts have the same number of matched characters, so j never runs past the
                // end of text2.
                while (!matched2[j]) {
                    j++;
                }  //  to while
                if (text1.charAt(i)!=text2.charAt(j++)) {
                    outOfOrder++;
                }  //  to if
            }  //  to if
        }  //  to for
        // Half the mismatched pairs give t. For "MARTHA" and "MARHTA": m=6, outOfOrder=2, t=1, so
        // (1+1+5/6)/3 = 0.944.
        jaro =((double)matches/text1.length()+(double)matches/text2.length()+(matches-outOfOrder/2.0)/matches)/3.0;
        int   prefix =0;
        // The shared start stops at 4 and at the shorter text. With a scale of 0.1 the result
        // stays at most 1; for MARTHA the start is 3, giving 0.961.
        while (prefix<Math.min(MAX_PREFIX, Math.min(text1.length(), text2.length())) && text1.charAt(prefix)==text2.charAt(prefix)) {
            prefix++;
        }  //  to while
        return MetricValue.toValue("Jaro Winkler Similarity", Double.class.getName(), jaro+prefix*PREFIX_SCALE*(1.0-jaro));
    }  //  to evaluate


    /**
     * A similarity: the higher score is better.
     */
    protected boolean higherIsBetter() {
        return true;
    }  //  to higherIsBetter

}  // to class JaroWinklerSimilarity
