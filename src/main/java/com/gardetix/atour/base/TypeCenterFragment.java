/*
 * Center fragment whose touch-down closes an open TypeSlidingActivity menu and is consumed;
 * reloadData is the empty hook that activity calls on a type choice.
 */
package com.gardetix.atour.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gardetix.atour.bean.TType;

public class TypeCenterFragment extends BaseFragment implements View.OnTouchListener{

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    public void reloadData(final TType type) {
        
    }

    /**
     * Any other action, a closed menu, or a host that is not a TypeSlidingActivity (the cast
     * throws) returns false, passing the touch on.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        try {
        	if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
        		if(((TypeSlidingActivity)getActivity()).isMenuVisible()) {
        			((TypeSlidingActivity)getActivity()).hideRightView();
        			return true;
        		}
        	}
        	return false;
        }
        catch(Exception e) {}
        return false;
    }

}
