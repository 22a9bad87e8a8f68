/*
 * Manual run against a server on the local host: it connects, allocates and closes one statement,
 * then disconnects, pausing half a second between steps and printing stack traces instead of
 * stopping on failure.
 */
package com.branetor.jdbc.sys;

public class KBSysTest {
    public static void main(String[] args) {
        KBSSys kbs = new KBSSys();

        try {
            kbs.connect("DBA", "<password>","127.0.0.1",7001,"KBSysTest");
        } catch (Exception e) {
            System.out.println("exp in connect");
            e.printStackTrace();
        }
        // wait .5 seconds
        try {
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                System.out.println("waiting...");
            }
        } catch (Exception e) {
        }

        try {
            // If connect failed, checkConnection makes this throw, and the trace is printed before
            // disconnect runs anyway.
            KBSStatement stmt = kbs.createNewStatement();
            stmt.kbAllocStmt(null);
            waitHalfASecond();
            stmt.Close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        waitHalfASecond();
        try {
            kbs.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void waitHalfASecond() {
        try {
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                System.out.println("waiting...");
            }
        } catch (Exception e) {
        }
    }
}
