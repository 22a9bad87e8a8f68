/*
 * Splits a string on a single delimiter character by consuming a stored remainder. Each nextToken
 * call cuts off the text before the first delimiter and keeps what follows, so getData shows the
 * unread part. hasMoreTokens only checks that remainder for emptiness, and countTokens counts
 * delimiters, so "a,b,c" with ',' gives 2.
 */
package com.branetor.jdbc.util;

import java.util.NoSuchElementException;

public class KBSStringTokenizer {
    String data;
    char dlim;

    public KBSStringTokenizer(String data, char dlim) {
        this.data=data;
        this.dlim=dlim;
    }

    public int countTokens ( ) { 
        int count=0;
        for (int i=0; i<data.length(); i++) {
            if (data.charAt(i)==dlim) {
                count++;
            }
        }
        return count;
    }

    public boolean hasMoreTokens() { 
       if (data.length()>0)
           return true;
       return false;
    }

    public String nextToken() throws NoSuchElementException {
        if (hasMoreTokens()) {
            int n=data.indexOf(dlim);
            String tkn=null;
            if (n>-1)  {
                tkn=data.substring(0,n);
                // A delimiter at the very end leaves the data empty, so "a," yields only "a" and
                // no trailing empty token.
                if (n<data.length()-1) {
                    data=data.substring(n+1);
                } else {
                    data="";
                }
            } else {
                tkn=data;
                data="";
            }
            return tkn;
        }
        throw new NoSuchElementException();
    }

    public String getData() {
        return data;
    }

    public static void l(Object obj) {
        System.out.println(obj.toString());
    } 

}
