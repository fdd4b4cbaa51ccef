package com.example.phone;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.phone.activity.Add_TableName_Activity;
import com.example.phone.activity.Client_Table_Activity;
import com.example.phone.activity.Client_Table_Detail_Activity;
import com.example.phone.activity.Edit_TableName_Activity;

import org.json.JSONArray;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ClientSettingTest extends AppTest {
    private static ListView list(Activity a) {
        return a.findViewById(R.id.load_listview);
    }

    /** Types into the name field of the list's row at the given place. */
    private static void typeRow(Activity a, int row, String text) {
        ((TextView) list(a).getChildAt(row).findViewById(R.id.edit_name)).setText(text);
    }

    /** Drags a list row by its handle onto the place of another row, as a finger would. */
    private static void drag(Activity a, int from, int to, int handle) {
        ListView l = list(a);
        View h = l.getChildAt(from).findViewById(handle);
        float x = h.getLeft() + 1, y = l.getChildAt(from).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        float end = l.getChildAt(to).getTop() + 5;
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, end, 0));
    }

    private static JSONArray statuses(String type) throws Exception {
        return call("customerstatus/list", "type", type).getJSONArray("data");
    }

    @Test
    public void statusTableCreateEditDeleteReorder() throws Exception {
        registerCompany("13800001601", "pw");
        Edit_TableName_Activity name = start(Edit_TableName_Activity.class);
        type(name, R.id.edit_name, "意向等级");
        click(name, R.id.tx_rank);
        Activity add = next(name);
        assertTrue(add instanceof Add_TableName_Activity);
        click(add, R.id.rel_add);
        waitFor(() -> list(add).getChildCount() == 2);
        typeRow(add, 0, "高");
        click(add, R.id.rel_add);
        waitFor(() -> list(add).getChildCount() == 3);
        typeRow(add, 1, "低");
        clickFor(add, R.id.tx_next, "添加成功");
        assertEquals("意向等级", statuses("2").getJSONObject(0).getString("name"));

        Client_Table_Activity tables = start(Client_Table_Activity.class);
        waitFor(() -> screen(list(tables)).contains("意向等级 | (2)"));
        list(tables).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity detail = next(tables);
        assertTrue(detail instanceof Client_Table_Detail_Activity);
        waitFor(() -> list(detail).getChildCount() == 3);
        list(detail).getChildAt(1).findViewById(R.id.tx_del).performClick();
        waitFor(() -> list(detail).getChildCount() == 2);
        typeRow(detail, 0, "很高");
        click(detail, R.id.rel_add_view);
        waitFor(() -> list(detail).getChildCount() == 3);
        typeRow(detail, 1, "中");
        clickFor(detail, R.id.tx_rank, "保存成功");
        JSONArray son = statuses("2").getJSONObject(0).getJSONArray("son");
        assertEquals("很高,中", son.getJSONObject(0).getString("name") + "," + son.getJSONObject(1).getString("name"));

        call("customerstatus/batchcreate", "type", "2", "label_data", "[{\"name\":\"来源\"}]");
        Client_Table_Activity again = start(Client_Table_Activity.class);
        waitFor(() -> screen(list(again)).contains("意向等级 | (2) | 来源 | (0)"));
        click(again, R.id.tx_rank);
        waitFor(() -> list(again).getChildAt(1).findViewById(R.id.img_drag_table).getVisibility() == View.VISIBLE);
        drag(again, 1, 0, R.id.img_drag_table);
        clickFor(again, R.id.tx_rank, "排序成功");
        waitFor(() -> screen(list(again)).contains("来源 | (0) | 意向等级 | (2)"));

        list(again).getChildAt(0).findViewById(R.id.rel_roll).performClick();
        Activity del = next(again);
        clickFor(del, R.id.tx_del, "删除成功");
        assertEquals(1, statuses("2").length());
    }
}
