package com.obnozo.labimage.bt.analysis;

/**
 * This class returns various statistical variables for arrays.
 */
public class Statistics {

	/**
	 * Calculates the average of an array.
	 * @param a The array
	 * @return The average
	 */
	public static double mean(double[] a) {
		double sum = 0;
		int n = a.length;
		for(int i = 0; i < a.length; i++) {
			if(Double.isNaN(a[i])) {
				n--;
			}
			else {
				sum += a[i];
			}
		}
		return sum / n;
	}

	/**
	 * Calculates the average of an array.
	 * @param a The array
	 * @return The average
	 */
	public static double mean(int[] a) {
		int n = a.length;
		double sum = 0;
		for(int i = 0; i < a.length; i++) {
			sum += a[i];
		}
		return sum / n;
	}

	/**
	 * Calculates the maximum of an array.
	 * @param x double array
	 * @return double
	 */
	public static double max(double[] x) {
		double max = x[x.length-1];
		for(int i = x.length-1; i > -1; i--) {
			if(x[i] > max) {
				max = x[i];
			}
		}
		return max;
	}

	/**
	 * Calculates the maximum of an array.
	 * @param x int array
	 * @return int
	 */
	public static int max(int[] x) {
		int max = x[0];
		for(int i = 1; i < x.length; i++) {
			max = Math.max(max, x[i]);
		}
		return max;
	}

	/**
	 * Calculates the minimum of an array.
	 * @param x double array
	 * @return double
	 */
	public static double min(double[] x) {
		double min = x[x.length-1];
		for(int i = x.length-1; i > -1; i--) {
			if(x[i] < min) {
				min = x[i];
			}
		}
		return min;
	}

	/**
	 * Calculates the minimum of an array.
	 * @param x int array
	 * @return int
	 */
	public static int min(int[] x) {

		int min = x[0];
		for(int i = 1; i < x.length; i++) {
			min = Math.min(min, x[i]);
		}

		return min;
	}

	/**
	 * Calculates the standard deviation of a double array.
	 *
	 * @param a The array.
	 * @return The standard deviation of the array.
	 */ 
	public static double stdDev(double[] a) {
		double mean = mean(a);
		double square;
		int n = a.length;
		double sum = 0;
		for(int i = 0; i < n; i++) {
			square = Math.pow(a[i] - mean, 2);
			sum += square;
		}
		return Math.sqrt(sum/(n-1));
	}

	/**
	 * Calculates the standard deviation of an int array.
	 *
	 * @param a The array.
	 * @return The standard deviation of the array.
	 */ 
	public static double stdDev(int[] a) {
		int mean = (int)Math.round(mean(a));
		double square;
		int n = a.length;
		double sum = 0;
		for(int i = 0; i < n; i++) {
			square = Math.pow(a[i] - mean, 2);
			sum += square;
		}
		return Math.sqrt(sum/(n-1));
	}

	/**
	 * Calculates the variance of the given data.
	 * @param a The data.
	 * @return The variance of the data.
	 */
	public static double variance(double[] a) {
		 // Single pass computation of the population variance

		 double M = 0, S = 0;
		 long k = 0;
		 double x, delta;
		 for (int n = 0; n < a.length; ++n) {
		      x = a[n];
		      ++k;
		      delta = x - M;
		      M = M + delta / k;
		      S = S + delta * (x - M);
		 }

		 return S / k;
	}

	/**
	 * Calculates the variance of the given data.
	 * @param a The data.
	 * @return The variance of the data.
	 */
	public static double variance(int[] a) {
		 // Single pass computation of the population variance

		 double M = 0, S = 0;
		 long k = 0;
		 double x, delta;
		 for (int n = 0; n < a.length; ++n) {
		      x = a[n];
		      ++k;
		      delta = x - M;
		      M = M + delta / k;
		      S = S + delta * (x - M);
		 }
		 return S / k;
	}

 	/**
	 * Calculates the R squared value for two arrays of double values.
	 * @param a The observed values.
	 * @param b The values to be compared to the first array.
	 * @return The R squared value.
	 */
	public static double rSquared(double[] a, double[] b) {
		double ssres = 0, sstot = 0;
		double avg = Statistics.mean(a);

		for(int i = 0; i < b.length; i++) {
			ssres += Math.pow(a[i] - b[i], 2);
			sstot += Math.pow(a[i] - avg, 2);
		}

		double rsquared = 1.0 - (ssres/sstot);

		if((new Double(rsquared)).equals(Double.NaN)) {
			rsquared = 0;
		}

		return rsquared;
	}
}
