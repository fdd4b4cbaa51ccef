// Tests only: a task that a company's admin puts in on the real server's web pages (no screen of the
// app makes one), with its numbers, none of them handed out yet.
package backend;

import java.util.Arrays;

public class CompanyTasks {
    public static String add(Backend b, String adminPhone, String title, String... phones) {
        synchronized (b) {
            return Backend.str(Tasks.add(b, "", Backend.str(b.find("company", "admin_phone", adminPhone), "id"), title, Arrays.asList(phones)), "id");
        }
    }
}
