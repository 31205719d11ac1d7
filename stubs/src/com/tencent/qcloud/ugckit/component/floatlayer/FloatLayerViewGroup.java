// Stand-in for Tencent UGCKit's FloatLayerViewGroup (unpublished UGSV demo module); a plain stand-in.
package com.tencent.qcloud.ugckit.component.floatlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.qcloud.ugckit.module.effect.IFloatLayerView;

/**
 * Holds FloatLayerViews (its children, in order) and one selection. A touch on a layer selects it
 * and drags it; on the selected layer's handles it deletes / edits (reported to the layer's
 * IOperationViewClickListener) or turns and scales (onRotateClick when the finger lifts). A single
 * or double tap on a layer, where enabled, is reported to the OnItemClickListener. Touches outside
 * every layer pass through.
 */
public class FloatLayerViewGroup extends FrameLayout {
    private int selectedIndex = -1;
    private boolean childSingleClick = true;
    private boolean childDoubleClick;
    private OnItemClickListener itemClickListener;

    private FloatLayerView touchTarget;
    private int touchHandle = FloatLayerView.HANDLE_NONE;
    private float lastX;
    private float lastY;
    private GestureDetector gestures;

    public FloatLayerViewGroup(Context context) {
        super(context);
        init();
    }

    public FloatLayerViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (childSingleClick) {
                    reportItemClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (childDoubleClick) {
                    reportItemClick();
                }
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void enableChildSingleClick(boolean enable) {
        childSingleClick = enable;
    }

    public void enableDoubleChildClick(boolean enable) {
        childDoubleClick = enable;
    }

    /** Adds the layer on top and selects it. */
    public void addOperationView(FloatLayerView view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectOperationView(getChildCount() - 1);
    }

    /** Removes the layer; when it was the selected one nothing stays selected. */
    public void removeOperationView(FloatLayerView view) {
        int index = indexOfChild(view);
        if (index < 0) {
            return;
        }
        removeView(view);
        if (index == selectedIndex) {
            selectedIndex = -1;
        } else if (index < selectedIndex) {
            selectedIndex--;
        }
    }

    public FloatLayerView getOperationView(int index) {
        return (FloatLayerView) getChildAt(index);
    }

    /** Selects the layer at index; any other index selects none. */
    public void selectOperationView(int index) {
        selectedIndex = index >= 0 && index < getChildCount() ? index : -1;
        for (int i = 0; i < getChildCount(); i++) {
            ((FloatLayerView) getChildAt(i)).setLayerSelected(i == selectedIndex);
        }
    }

    public FloatLayerView getSelectedLayerOperationView() {
        return selectedIndex >= 0 && selectedIndex < getChildCount() ? getOperationView(selectedIndex) : null;
    }

    /** Index of the selected layer, -1 when none is. */
    public int getSelectedViewIndex() {
        return selectedIndex;
    }

    private void reportItemClick() {
        FloatLayerView view = getSelectedLayerOperationView();
        if (view != null && itemClickListener != null) {
            itemClickListener.onLayerOperationViewItemClick(view, selectedIndex, selectedIndex);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = null;
                touchHandle = FloatLayerView.HANDLE_NONE;
                FloatLayerView selected = getSelectedLayerOperationView();
                if (selected != null) {
                    touchHandle = selected.handleAt(x, y);
                    if (touchHandle != FloatLayerView.HANDLE_NONE) {
                        touchTarget = selected;
                    }
                }
                if (touchTarget == null) {
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        FloatLayerView child = getOperationView(i);
                        if (child.containsPoint(x, y)) {
                            touchTarget = child;
                            selectOperationView(i);
                            break;
                        }
                    }
                }
                if (touchTarget == null) {
                    return false;
                }
                lastX = x;
                lastY = y;
                if (touchHandle == FloatLayerView.HANDLE_NONE) {
                    gestures.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == null) {
                    return false;
                }
                if (touchHandle == FloatLayerView.HANDLE_ROTATE) {
                    touchTarget.turnAndScale(lastX, lastY, x, y);
                } else if (touchHandle == FloatLayerView.HANDLE_NONE) {
                    touchTarget.moveBy(x - lastX, y - lastY);
                    gestures.onTouchEvent(event);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (touchTarget == null) {
                    return false;
                }
                IFloatLayerView.IOperationViewClickListener l = touchTarget.getOperationListener();
                if (touchHandle == FloatLayerView.HANDLE_DELETE && touchTarget.handleAt(x, y) == FloatLayerView.HANDLE_DELETE) {
                    if (l != null) {
                        l.onDeleteClick();
                    }
                } else if (touchHandle == FloatLayerView.HANDLE_EDIT && touchTarget.handleAt(x, y) == FloatLayerView.HANDLE_EDIT) {
                    if (l != null) {
                        l.onEditClick();
                    }
                } else if (touchHandle == FloatLayerView.HANDLE_ROTATE) {
                    if (l != null) {
                        l.onRotateClick();
                    }
                } else if (touchHandle == FloatLayerView.HANDLE_NONE) {
                    gestures.onTouchEvent(event);
                }
                touchTarget = null;
                touchHandle = FloatLayerView.HANDLE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchTarget = null;
                touchHandle = FloatLayerView.HANDLE_NONE;
                gestures.onTouchEvent(event);
                return true;
            default:
                return touchTarget != null;
        }
    }

    public interface OnItemClickListener {
        /** A layer was tapped (as enabled): the layer, its index, and the selected index. */
        void onLayerOperationViewItemClick(FloatLayerView view, int childIndex, int selectedPosition);
    }
}
