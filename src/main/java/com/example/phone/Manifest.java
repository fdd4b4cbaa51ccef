/*
 * Holds permission name strings as public constants in a nested permission class, so other code
 * can refer to these names instead of repeating the literal strings.
 */
package com.example.phone;

public final class Manifest {
    
    public static final class permission {
    
        public static final String MIPUSH_RECEIVE = "com.example.weidianhua.permission.MIPUSH_RECEIVE";

        public static final String PROCESS_PUSH_MSG = "com.example.weidianhua.permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER = "com.example.weidianhua.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER = "com.example.weidianhua.permission.PUSH_WRITE_PROVIDER";
    }
}
