/*
 * Turns an evaluation Result into display text, adding a trailing newline for any non-null result.
 */
package org.calvelin.ai_solver.util;

import org.calmebex.eval.result.ErrorResult;
import org.calmebex.eval.result.Result;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;

public class ResultFormatter {
   private static final Logger logger = LoggerHandler.getLogger(ResultFormatter.class.getName());

   static {
     logger.setDebug(false);
   }

	/**
	 * Value, match and cluster results use toString, and any other non-null result is read as an
	 * ErrorResult for its message. A null result returns the fixed notice without a newline.
	 */
	public static String convertToString(Result result) {
	   String resultStr = "No solution from this evaluation stage.";
      if (result != null) {
         if ((result.isValueType()) || (result.isMatchType()) || (result.isClusterType())) {
            resultStr = result.toString();
         } else {
            resultStr = ((ErrorResult)result).getError();
         }
         resultStr += "\n";
      }
      return resultStr;
   }
}
