/*
 * Shows three tappable rows and routes each tap to one screen through the fragment's single
 * onClick. rel_1 opens Leave_Day_Activity, rel_2 opens Reimburse_Activity and rel_3 opens
 * Approval_Activity.
 */
package com.example.phone.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.phone.R;
import com.example.phone.activity.Approval_Activity;
import com.example.phone.activity.Leave_Day_Activity;
import com.example.phone.activity.Reimburse_Activity;
import com.example.phone.base.BaseLazyFragment;

public class Approval_Fragment extends BaseLazyFragment implements View.OnClickListener {

    @Override
    protected void initView(View view) {
        LinearLayout rel_1 = view.findViewById(R.id.rel_1);
        LinearLayout rel_2 = view.findViewById(R.id.rel_2);
        LinearLayout rel_3 = view.findViewById(R.id.rel_3);

        // The fragment itself is the listener for all three rows, so onClick tells them apart by
        // view id.
        rel_1.setOnClickListener(this);
        rel_2.setOnClickListener(this);
        rel_3.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.approval_frag;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the three rows fall through without starting anything.
        switch (v.getId()) {
            case R.id.rel_1:
                startActivity(new Intent(getActivity(), Leave_Day_Activity.class));
                break;
            case R.id.rel_2:
                startActivity(new Intent(getActivity(), Reimburse_Activity.class));

                break;
            case R.id.rel_3:
                startActivity(new Intent(getActivity(), Approval_Activity.class));
                break;

        }
    }
}
