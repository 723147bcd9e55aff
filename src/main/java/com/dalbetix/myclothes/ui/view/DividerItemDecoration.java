package com.dalbetix.myclothes.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Reads the divider drawable from the current theme; index 0 in the TypedArray matches this
     * single attribute.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    //리스트 위,아래 바를 그림
    private Drawable divider;

    //위, 아래로 리스트를 뒀다면 VERTICAL_LIST으로 설정
    private int orientation;


    /**
     * DividerItemDecoration 생성자
     *
     * @param context  - xml의 속성을 읽어들이는 통로
     * @param orientation   - 리스트 방향
     */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        //Drawable의 형태를 가지는 divider에 리스트 속성의 divider를 읽어들인다.
        divider = array.getDrawable(0);
        // The drawable is taken out before the TypedArray is recycled; the array must not be used
        // after this.
        array.recycle();
        //orientation값을 체크한 후 설정
        setOrientation(orientation);
    }

    /*
    * 세로 리스트면 상하의 폭을 divider의 IntrinsicHeight로, 가로 리스트면 좌우 폭을 IntrinsicWidth로 설정
    * */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        //RecyclerView의 List 방향을 체크
        if (orientation == VERTICAL_LIST) {
            //divider 경계선 세팅 처리
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Space is reserved after every item, including the last one.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    /**
     * onDraw paints before the item views, so items drawn over the offset area would cover the
     * divider.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }

    /**
     * 위,아래 divider의 좌우 폭을 설정
     *
     * @param c
     * @param parent
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        //divider 시작 점 (왼쪽) - 좌우폭
        final int left = parent.getPaddingLeft();
        //divider 좌표 / 일반적인 뷰의 경우 부모의 padding이 없으면 0
        final int right = parent.getWidth() - parent.getPaddingRight();

        // Only children currently attached to the RecyclerView get a divider; offscreen items are
        // not drawn.
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //각각의 item에 대한 정보를 가져온다.
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //itemView 마지막 좌표 + margin값
            final int top = child.getBottom() + params.bottomMargin;
            //divider의 위 아래 폭
            final int bottom = top + divider.getIntrinsicHeight();

            //divider size, 좌표 설정
            divider.setBounds(left, top, right, bottom);

            //drawable 설정값으로 division을 그린다.
            divider.draw(c);
        }
    }


    /*
    * 좌우 divider 그리기
    * */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // The divider spans the list height inside the top and bottom padding.
        final int top = parent.getPaddingTop();
        //divider 상하 폭
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //각각의 item에 대한 정보를 가져온다.
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

        /*divider의 좌우 폭(intrinsic Width) 구하기 */

            /*
             x = 좌우 시작점, right = x + width
             */
            //x = 좌우 시작 점 right 좌표값 , right + margin => x
            final int left = child.getRight() + params.rightMargin;
            //right 좌표
            final int right = left + divider.getIntrinsicWidth();

            //x, top, right, bottom
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void setOrientation(int orientation) {
        // Only the two LinearLayoutManager constants are accepted. Anything else throws, including
        // when it is passed through the constructor.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
