// Tests only: the payment service's notice that an order was paid, which the backend stand-in never
// receives on its own (its Alipay stand-in answers unpaid). Credits what the order bought, once.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.str;
import static backend.Payments.addSeats;
import static backend.Payments.amount;
import static backend.Payments.credit;

public class PaymentService {
    public static boolean paid(Backend b, String orderNo) {
        synchronized (b) {
            JsonObject o = b.find("payorder", "order_no", orderNo);
            if (o == null || "1".equals(str(o, "status"))) return false;
            o.addProperty("status", "1");
            double money = amount(str(o, "pay_money"));
            JsonObject c = b.find("company", "id", str(o, "company_id"));
            if (o.has("seat_id")) credit(b.find("seat", "id", str(o, "seat_id")), money);
            else if (o.has("set_key")) c.addProperty(str(o, "set_key"), "1");
            else if (o.has("num")) addSeats(b, str(c, "id"), b.find("suite", "id", str(o, "seat_suite_id")), o.get("num").getAsInt(), "1");
            else if (o.has("end_time")) c.addProperty("expire_time", str(o, "end_time"));
            else credit(o.has("user_id") ? b.find("user", "id", str(o, "user_id")) : c, money);
            return true;
        }
    }
}
