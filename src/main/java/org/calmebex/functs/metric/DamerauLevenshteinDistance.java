package org.calmebex.functs.metric;

import java.util.HashMap;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.functs.MathStat;

/**
 * The Damerau-Levenshtein distance between the texts of two datasets (see MathStat.toText, so
 * numbers are compared as written): the fewest single character inserts, deletes, replacements
 * and swaps of two neighbouring characters that turn one text into the other. Text between the
 * swapped characters may be edited too (the unrestricted distance, so "CA" to "ABC" takes 2).
 *
 **/
public class DamerauLevenshteinDistance
    extends FunctionMetric {


    /**
     * Creates the metric for values of the given type.
     */
    public DamerauLevenshteinDistance(String thisValueType) {
        super(thisValueType);
    }  //  to DamerauLevenshteinDistance


    /**
     * Returns the count of edits as a Double value.
     */
    public MetricValue evaluate(MetricDataset dataset1, MetricDataset dataset2)
        throws Exception {
        // Texts are compared as written, so 1.0 under Double and "1" differ by two edits.
        String                          text1    =MathStat.toText(valueType, dataset1);
        String                          text2    =MathStat.toText(valueType, dataset2);
        int                             n        =text1.length();
        int                             m        =text2.length();
        // No real distance exceeds n+m, so the border holding this value is never the smallest
        // choice.
        int                             infinity =n+m;
        // d[i+1][j+1] is the distance from the first i characters of text1 to the first j of
        // text2; row and column 0 hold a bound no edit path reaches.
        int[][]                         d        =new int[n+2][m+2];
        // the last row of text1 (1-based) holding each character; 0 if none yet
        HashMap <Character, Integer>    lastRow  =new HashMap <Character, Integer> ();


        d[0][0]=infinity;
        for (int i=0; i<=n; i++) {
            d[i+1][0]=infinity;
            d[i+1][1]=i;
        }  //  to for
        for (int j=0; j<=m; j++) {
            d[0][j+1]=infinity;
            d[1][j+1]=j;
        }  //  to for
        for (int i=1; i<=n; i++) {
            // The last column in this row where the characters matched; 0 if none yet.
            int   lastMatchCol =0;
            for (int j=1; j<=m; j++) {
                // The last earlier row of text1 holding text2's current character; 0 if none.
                Integer   k    =lastRow.get(text2.charAt(j-1));
                int       row  =(k==null) ? 0 : k;
                int       col  =lastMatchCol;
                int       cost =1;
                if (text1.charAt(i-1)==text2.charAt(j-1)) {
                    cost         =0;
                    lastMatchCol =j;
                }  //  to if
                // Replace or keep, insert, delete, or a swap. The swap cost is the distance before
                // both swapped characters, plus deletes of the text1 characters between them, one
                // for the swap, plus inserts of the text2 characters between them. An index of 0
                // reaches the infinity border, so no swap is taken. "ab" to "ba" gives 1.
                d[i+1][j+1]=Math.min(Math.min(d[i][j]+cost, d[i+1][j]+1),
                                     Math.min(d[i][j+1]+1, d[row][col]+(i-row-1)+1+(j-col-1)));
            }  //  to for
            // Stored only after the row, so lookups inside the row see earlier rows only.
            lastRow.put(text1.charAt(i-1), i);
        }  //  to for
        return MetricValue.toValue("Damerau Levenshtein Distance", Double.class.getName(), (double)d[n+1][m+1]);
    }  //  to evaluate

}  // to class DamerauLevenshteinDistance
