/*
 * Holds exact and case-insensitive string equality helpers, a country-code filter, and a merger of
 * two integer timing arrays that joins them at the seam when the first has an odd length.
 */
package com.pridaza.IRKit;

class util {
    public static boolean strCmp(String a, String b){
        return a.equals(b);
    }

    public static boolean striCmp(String a, String b){
        return a.equalsIgnoreCase(b);
    }

    /**
     * Returns true only for odd lengths, tested through the lowest bit.
     */
    private static boolean isLastHight(int length){
        if ((length & 1) == 1) return true;
        else return false;
    }

    public static int[] CombineIRWave(int[] a, int[] b){
        int len= a.length+b.length;
        int i, j;
        // With an odd-length a, b's first value is added onto a's last value instead of taking its
        // own slot, so the result is one shorter; e.g. a={9,4,5}, b={2,7} gives {9,4,7,7}.
        if (isLastHight(a.length)){
            --len;
            int[] c=new int[len];
            for (i=0; i<a.length; i++){
                c[i]=a[i];
            }
            c[i-1]+=b[0];
            for (j=1;j<b.length;j++){
                c[i]=b[j];
                ++i;
            }
            return c;
        } else{
            int[] c=new int[len];
            for (i=0;i<a.length;i++){
                c[i]=a[i];
            }
            for (j=0;j<b.length;j++){
                c[i]=b[j];
                ++i;
            }
            return c;
        }
    }

    /**
     * Only the exact lowercase codes tw, en and cn pass through; any other value, including a
     * different case, falls back to en.
     */
    public static String VerifyCountry(String country){
        if (strCmp(country, "tw")) return country;
        else if (strCmp(country, "en")) return country;
        else if (strCmp(country, "cn")) return country;
        else return "en";
    }
}
