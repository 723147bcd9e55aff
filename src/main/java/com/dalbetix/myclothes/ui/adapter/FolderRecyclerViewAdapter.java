package com.dalbetix.myclothes.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalbetix.myclothes.R;
import com.dalbetix.myclothes.manager.ClothesManager;
import com.dalbetix.myclothes.manager.FolderManager;
import com.dalbetix.myclothes.model.ClothesFolder;
import com.dalbetix.myclothes.model.ClothesItem;

import java.util.ArrayList;

/**
 * 옷장폴더를 보여주기 위한 어뎁터
 * RecyclerView(상속:RecyclerView.Adapter<FolderRecyclerViewAdapter.CloathesViewHolder>
 * 폴더에 속한 옷이미지를 보여준다.
 * OnItemClickListener를 통해 폴더 클릭과 폴더 추가를 알린다.
 */
public class FolderRecyclerViewAdapter extends RecyclerView.Adapter<FolderRecyclerViewAdapter.CloathesViewHolder>{
    //Listener -> 폴더 클릭과 폴더 추가를 할 수 있는 OnItemClickListener

    private OnItemClickListener listener;
    /**
     * May be null; getItemCount then returns 0, so onBindViewHolder is never reached with a null
     * list.
     */
    private ArrayList<ClothesFolder> folders;
    private Context context;

    /**
     * 생성자
     * @param context
     * @param folders 폴더 리스트
     */
    public FolderRecyclerViewAdapter(Context context, ArrayList<ClothesFolder> folders){
        this.folders = folders;
        this.context = context;
    }

    /**
     * 위치에 따른 폴더를 가져온다. 사이즈를 벗어나면 null
     * @param position
     * @return
     */
    private ClothesFolder getFolder(int position){
        // Position is captured when the row is bound, so the list may have shrunk by click time.
        // Past the end this returns null instead of throwing, and the listener then receives null.
        if(folders.size() > position){
            return folders.get(position);
        }else{
            return  null;
        }
    }

    /**
     * 폴더의 개수를 가져온다.
     * 폴더의 개수 + 1은 폴더 추가를 위해서
     * @return
     */
    @Override
    public int getItemCount() {
        // The last position is always the 'add folder' cell. With 3 folders there are 4 items and
        // position 3 is the add cell. A null list shows no add cell either.
        return folders != null ? folders.size() + 1 : 0;
    }

    /**
     * 폴더 포시션을 위해 바인딩한다.
     * 폴더는 사이즈 이하로 형성되지만 추가하기 위해 + 1로 형성된다. 따라서 해당 부분을 구분해줘야된다.
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(CloathesViewHolder holder, final int position) {

        //폴더
        if(position < folders.size()){

            //클릭 화면 출력, '폴더 추가 화면' 감춤 처리
            holder.clickLayout.setVisibility(View.VISIBLE);
            // Rows are recycled, so both layouts' visibility is set on every bind. Otherwise a
            // holder last used for the add cell would keep clickLayout hidden.
            holder.addLayout.setVisibility(View.GONE);

            //대표 이미지파일 가져와 세팅한다. 대표 이미지 없다면 즉, 폴더 생성 시에 만들어진 폴더에 대한 기본 이미지
            Bitmap cover = folders.get(position).getCoverImage();
            if(cover != null){
                holder.coverImageView.setImageBitmap(cover);
            }else{
                // The fallback image is set explicitly so a recycled holder does not keep the
                // previous folder's cover.
                holder.coverImageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.abcd, null));
            }

            //폴더의 옷 아이템을 가져온다.
            //폴더의 사진을 세팅한다. 사진 1개만 크게 표시하고, 나머지 4개는 작은 사진으로 보여준다.
            ArrayList<ClothesItem> clothes = ClothesManager.getInstance().getClothesList(folders.get(position).getFolderName());
            // Slots are filled from the end of the list backwards, so the last item goes into the
            // big image. With 3 clothes, slots 0, 1 and 2 get items 2, 1 and 0, and slots 3 and 4
            // are cleared. With more than 5, only the last 5 are shown.
            int clothesSize = clothes.size();
            for(int i = 0 ; i < holder.imageViews.length; i++){
                clothesSize = clothesSize - 1;
                if(clothesSize >= 0){
                    //옷에 대한 이미지 파일이 있다면 세팅
                    holder.imageViews[i].setImageBitmap(clothes.get(clothesSize).getClothes());
                }else{
                    //옷 사진 파일이 5개 미만이라면 null을 세팅한다.
                    holder.imageViews[i].setImageBitmap(null);
                }
            }

            //폴더명, 폴더 서브이름, 폴더에 있는 옷 개수를 표시한다.
            holder.titleTextView.setText(folders.get(position).getFolderName());
            holder.subTitleTextView.setText(folders.get(position).getSubName());
            // This is the folder's total count, not the number of pictures shown, which is at most
            // 5.
            holder.countTextView.setText(clothes.size()+"");

            // clothesFolderLayout가 클릭되었을 때, 즉, 폴더가 클릭되었을 때 처리하는 부분
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The listener may be set or replaced after binding; it is read at click time.
                    if(listener != null){
                        //세팅한 listener의 onItemClick을 호출, 해당 위치의 폴더를 넘겨준다.
                        listener.onItemClick(getFolder(position));
                    }
                }

            });
        }else{ //폴더 추가를 위한 부분

            //폴더가 표시되는 부분은 안보이게 하고, 폴더 추가를 위한 부분은 보이게 처리한다.
            holder.clickLayout.setVisibility(View.GONE);
            // Reached only for position == folders.size(), the extra cell added by getItemCount.
            holder.addLayout.setVisibility(View.VISIBLE);

            //레이아웃 RelativeLayout을 클릭했을 때 처리하는 부분
            holder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){

                        //세팅한 listener의 onAddItem을 호출, 폴더를 추가하게 한다.
                        listener.onAddItem();
                    }
                }
            });
        }
    }

    /**
     * 접속되는 클래스를 정의한다.
     * LayoutInflater를 통해 뷰를 세팅해 holder를 만든다.
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public CloathesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //접속되는 클래스를 정의한다.
        //LayoutInflater를 통해 뷰를 세팅해 holder를 만듬
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.clothes_folder_layout, null);
        // itemLayout was inflated without a parent, so layout params on the XML root are not
        // applied.
        return new CloathesViewHolder(itemLayout);
    }

    /* 실제 폴더 데이터를 가져오는 부분 */
    public void setFolderList(){
        // This only swaps the list reference; the caller must call notifyDataSetChanged for the
        // rows to change.
        this.folders = FolderManager.getInstance().getFolderList();
    }

    //★OnItemClickListener를 세팅하는 부분
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    //★OnItemClickListener : 폴더클릭과 폴더추가를 하기 위해 필요한 Listener
    //폴더 클릭인 경우 해당 폴더의 정보를 보낸다.
    public interface OnItemClickListener {
        /**
         * Receives the folder at the clicked position, or null if that position is no longer in
         * the list.
         */
        public void onItemClick(ClothesFolder folder);
        public void onAddItem();
    }

    //★ViewHolder : 원하는 포맷 형식에 들어가는 이미지와 텍스트를 처리한다.
    public class CloathesViewHolder extends RecyclerView.ViewHolder{

        //★clothesFolderLayout : (LinearLayout)
        //○folderCoverImageView - ImageView: 해당 폴더의 대표 이미지
        //○folderNameImageViews - ImageView: 해당 폴더에 있는 옷 사진, 1개의 큰 이미지와 4개의 작은 크기 이미지를 처리한다./
        //○folderTitleTextView - TextView: 폴더의 이름 -> ex) 계절별로 폴더를 분류 했다면, '봄' 일 수도 있다. 서브텍스트 처리 가능
        //○folderSubTitleTextView - TextView: 폴더의 서브 이름 -> ex) '봄'으로 폴더를 만들었다면 서브 텍스트는 '봄옷'이 들어갈 수 있다.
        //○folderCountTextView - TextView: 해당 폴더에 있는 옷 개수 표시.
        public LinearLayout clickLayout;
        public ImageView coverImageView, bigImageView, smallImageView1, smallImageView2, smallImageView3, smallImageView4;
        public TextView titleTextView, subTitleTextView, countTextView;
        public RelativeLayout addLayout;
        /**
         * The order matters: index 0 is the big image and gets the last clothes item, and indexes
         * 1 to 4 are the small images.
         */
        public ImageView[] imageViews;
        public View frontView;
        public CloathesViewHolder(View view){
            super(view);

            clickLayout = (LinearLayout) view.findViewById(R.id.folder_clicklayout);
            coverImageView = (ImageView) view.findViewById(R.id.folder_cover_main_imageview);
            titleTextView = (TextView) view.findViewById(R.id.folder_title_textview);
            subTitleTextView = (TextView) view.findViewById(R.id.folder_subtitle_textview);
            countTextView = (TextView) view.findViewById(R.id.folder_count_textview);

            bigImageView = (ImageView) view.findViewById(R.id.folder_big_imageview);
            smallImageView1 = (ImageView) view.findViewById(R.id.folder_small_imageview1);
            smallImageView2 = (ImageView) view.findViewById(R.id.folder_small_imageview2);
            smallImageView3 = (ImageView) view.findViewById(R.id.folder_small_imageview3);
            smallImageView4 = (ImageView) view.findViewById(R.id.folder_small_imageview4);

            addLayout = (RelativeLayout) view.findViewById(R.id.clothes_folder_add_layout);

            //bigImageView, smallImageView1 , smallImageView2, smallImageView3, smallImageView4 -> 왼쪽부터 1번째 위치인 큰 이미지가 bigImageView
            //이미지들을 관리하기 위해 해당 이미지를 ImageView[] imageViews에 넣고 관리한다.
            imageViews = new ImageView[]{bigImageView , smallImageView1, smallImageView2, smallImageView3, smallImageView4};

            //폴더 커버 앞쪽에 놓인 뷰
            frontView = view.findViewById(R.id.cover_front_imageview);

        }
    }
}
