/*
 * Lets the user pick audio or video files from two tabbed pages and collects the picks in one
 * shared list, `selectedaudio`. A reorderable bottom RecyclerView shows that list through
 * `SelectedAudioAdapter`. The public `putSelectAudio` overloads add one item or swap in a whole
 * list, and both keep the "Next[n]" counter and the Next bar in step. Pressing Next stops the
 * shared `MediaPlayer`, then either returns the list to the caller or opens the mix or merge
 * screen. Which path runs depends on the mode string `passValue` and the `isAppendSong` flag, both
 * read from the launching intent.
 */
package com.ixneno.music.editor.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixneno.music.editor.R;
import com.ixneno.music.editor.Util.Ad_Global;
import com.ixneno.music.editor.Util.Constant;
import com.ixneno.music.editor.Util.SwipeAndDragHelper;
import com.ixneno.music.editor.adapter.SelectedAudioAdapter;
import com.ixneno.music.editor.adapter.ViewPagerAdapter;
import com.ixneno.music.editor.databinding.ActivitySelectAudioBinding;
import com.ixneno.music.editor.fragment.FileManagerFragment;
import com.ixneno.music.editor.fragment.GalleryFragment;
import com.ixneno.music.editor.interfaces.RecyclerItemClick;
import com.ixneno.music.editor.model.AudioModel;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class SelectAudio extends AppCompatActivity implements View.OnClickListener {
    ActivitySelectAudioBinding binding;
    /**
     * The adapter draws from this list. The list-taking `putSelectAudio` replaces the reference,
     * so it then rebuilds the adapter to keep both pointing at the same list.
     */
    ArrayList<AudioModel> selectedaudio;
    Toolbar toolbar;
    LinearLayout next_layout;
    TextView next;
    RecyclerView recycler_view;
    /**
     * Public so code outside this class can assign it. `closePlayer` and `clearMediaPlayer` stop,
     * release and null it.
     */
    public MediaPlayer mp;
    TextView toolbarText;
    /**
     * Mode string compared with `Constant` values to choose the toolbar title, whether the bottom
     * list shows, the two-item cap and what Next does.
     */
    public String passValue = "";
    SelectedAudioAdapter adapter;
    /**
     * When true, Next hands the selection back to the caller with `setResult` instead of starting
     * a new screen.
     */
    boolean isAppendSong = false;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    FileManagerFragment fileManagerFragment;
    GalleryFragment galleryFragment;
    LinearLayout up;
    ImageView up_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_audio);
        Ad_Global.loadBanner(this, binding.frmMainBannerView, binding.frmShimmer, binding.bannerView);
        // Read before `visibleBottumRecyclerview` and `putSelectAudio` use it.
        passValue = getIntent().getStringExtra(Constant.PASSVALUE);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        selectedaudio = new ArrayList<>();
        next_layout = findViewById(R.id.next_layout);
        up = findViewById(R.id.up);
        recycler_view = findViewById(R.id.recycler_view);
        next = findViewById(R.id.next);
        toolbarText = findViewById(R.id.toolbarText);
        if (passValue.equals(Constant.VIDIEO_CONVETER)) {
            toolbarText.setText("Select Video");
        }
        // Must run after `recycler_view` and `up` are looked up, since it changes their
        // visibility.
        visibleBottumRecyclerview(passValue);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Runs after `selectedaudio` is created, so the adapter starts on the empty list.
        setAdapter();

        next_layout.setOnClickListener(this);
        isAppendSong = getIntent().getBooleanExtra(Constant.IS_APPEND_SONG, false);

        up_img = findViewById(R.id.up_img);
        // This one params object is captured and mutated by the `up` click listener below. It
        // starts at the `recyclerview_height2` size.
        ViewGroup.LayoutParams params = recycler_view.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(R.dimen.recyclerview_height2);
        recycler_view.smoothScrollToPosition(0);
        recycler_view.setLayoutParams(params);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between two heights. If the list is not at `recyclerview_height`, it is
                // set to that height and the arrow turns 180 degrees. Otherwise it goes back to
                // `recyclerview_height2` and the arrow returns to 0.
                if (params.height != getResources().getDimensionPixelSize(R.dimen.recyclerview_height)) {
                    params.height = getResources().getDimensionPixelSize(R.dimen.recyclerview_height);
                    recycler_view.setLayoutParams(params);
                    up_img.setRotation(180);
                    recycler_view.smoothScrollToPosition(0);
                } else {
                    params.height = getResources().getDimensionPixelSize(R.dimen.recyclerview_height2);
                    recycler_view.smoothScrollToPosition(0);
                    recycler_view.setLayoutParams(params);
                    up_img.setRotation(0);
                }
            }
        });
    }

    private void visibleBottumRecyclerview(String s) {
        // The listed modes hide the list and its height toggle. For any other mode the list is
        // shown, and `up` keeps whatever visibility the layout gave it.
        if (s.equals(Constant.TRIM_AUDIO) || s.equals(Constant.AUDIO_CONVETER) || s.equals(Constant.VIDIEO_CONVETER) || s.equals(Constant.COMPRESS_AUDIO) || s.equals(Constant.SPLIT_AUDIO) || s.equals(Constant.REVERSE_AUDIO) || s.equals(Constant.SPEED_EDITOR) || s.equals(Constant.TAG_EDITOR) || s.equals(Constant.REMOVE_PART) || s.equals(Constant.MUTE_PART) || s.equals(Constant.VOLUME_BOOSTER)) {
            recycler_view.setVisibility(View.GONE);
            up.setVisibility(View.GONE);
        } else {
            recycler_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The played flag is reset before the model is stored. In mix mode the list is capped at two:
     * a third pick shows a toast and leaves the list unchanged, yet the counter and the adapter
     * refresh still run.
     */
    public void putSelectAudio(AudioModel model) {
        model.setPlayed(false);
        if (selectedaudio != null) {
            if (passValue.equals(Constant.MIX_AUDIO)) {
                if (selectedaudio.size() < 2) {
                    selectedaudio.add(model);
                } else {
                    Toast.makeText(this, "You Cannot Select More Than Two Audio..!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                selectedaudio.add(model);
            }
            if (selectedaudio.size() > 0) {
                if (next_layout.getVisibility() == View.GONE) {
                    next_layout.setVisibility(View.VISIBLE);
                }
                // The count comes from the adapter, which shares `selectedaudio`, so it matches
                // the list size.
                next.setText("Next[" + adapter.getItemCount() + "]");
            }
        } else {
            next_layout.setVisibility(View.GONE);
        }
        // Runs even when the pick was refused, which simply redraws the same list.
        adapter.notifyDataSetChanged();

    }

    /**
     * Takes the caller's list as the new selection. An empty list leaves the Next bar's visibility
     * and label as they were.
     */
    public void putSelectAudio(ArrayList<AudioModel> arrayList) {
        selectedaudio = arrayList;
        if (selectedaudio != null) {
            if (selectedaudio.size() > 0) {
                if (next_layout.getVisibility() == View.GONE) {
                    next_layout.setVisibility(View.VISIBLE);
                }
                next.setText("Next[" + selectedaudio.size() + "]");
            }
        } else {
            next_layout.setVisibility(View.GONE);
        }
        // The adapter has to be rebuilt because it still holds the old list reference.
        setAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call makes a new layout manager, adapter and touch helper. Of the callbacks, only
     * `deleteSize` acts: it updates the counter, or hides Next when the size reaches 0.
     */
    public void setAdapter() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectedAudioAdapter(this, selectedaudio, new RecyclerItemClick() {
            @Override
            public void onClickPlay(int position, boolean is_play) {

            }

            @Override
            public void updateIfPlayedPosition(int position) {

            }

            @Override
            public void onClick(int position) {
            }


            @Override
            public void deleteSize(int size, boolean isClickedIcon) {
                if (size > 0) {
                    next.setText("Next[" + size + "]");
                } else {
                    next_layout.setVisibility(View.GONE);
                }
            }
        }, false);
        // The helper wraps the adapter for swipe and drag. The adapter gets a reference to the
        // helper, which is attached only after the adapter is set on the view.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeAndDragHelper(adapter));
        adapter.setTouchHelper(touchHelper);
        recycler_view.setAdapter(adapter);
        touchHelper.attachToRecyclerView(recycler_view);
    }

    /**
     * Page 0 is Gallery and page 1 is FileManager. The mediator takes each tab's text from the
     * adapter's titles, by position.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        fileManagerFragment = new FileManagerFragment();
        galleryFragment = new GalleryFragment();

        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        adapter.addFragment(galleryFragment, "Gallery");
        adapter.addFragment(fileManagerFragment, "FileManager");


        viewPager.setAdapter(adapter);
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(adapter.getPageTitle(position))
        ).attach();
    }

    @Override
    public void onBackPressed() {
        // Finishing runs first, and the player is released afterwards.
        super.onBackPressed();
        clearMediaPlayer();
    }


    @Override
    public void onClick(View v) {
        if (v == next_layout) {
            passDatatoNextLayout();
        }
    }

    /**
     * Same body as `clearMediaPlayer`. The null check makes repeated calls do nothing.
     */
    public void closePlayer() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    private void passDatatoNextLayout() {
        // Playback stops whatever happens next, even if the click then leads nowhere.
        closePlayer();
        // Only the merge and mix flows act on Next; for any other mode the click just stops
        // playback. Merge and mix are matched by their constants.
        if (passValue.equals(Constant.MERGE_AUDIO) || passValue.equals(Constant.MIX_AUDIO)) {
            // In append mode the whole selection goes back with `SELECT_AUDIO_CODE`, with no
            // minimum count.
            if (isAppendSong) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Constant.PASSMODEL, selectedaudio);
                setResult(Constant.SELECT_AUDIO_CODE, intent);
                finish();
            } else {
                // Starting a new mix or merge screen needs at least two files. For example, one
                // pick only shows the toast.
                if (selectedaudio.size() >= 2) {
                    if (passValue.equals(Constant.MIX_AUDIO)) {
                        Intent mixaudio = new Intent(this, MixAudio.class);
                        mixaudio.putParcelableArrayListExtra(Constant.PASSMODEL, selectedaudio);
                        // The file manager fragment's flag is passed on under the key
                        // "isfromFileManager".
                        mixaudio.putExtra("isfromFileManager", fileManagerFragment.isfromFileManager);
                        // `CLEAR_TOP` plus `finish()` keeps this picker off the back stack after
                        // moving on.
                        mixaudio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mixaudio);
                        finish();
                    } else {
                        Intent mergeaudio = new Intent(this, MergeAudio.class);
                        mergeaudio.putParcelableArrayListExtra(Constant.PASSMODEL, selectedaudio);
                        mergeaudio.putExtra("isfromFileManager", fileManagerFragment.isfromFileManager);
                        mergeaudio.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mergeaudio);
                        finish();
                    }

                } else {
                    Toast.makeText(this, "Please Add Minimum Two Audio Files.", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Used by `onBackPressed`. It matches `closePlayer`, so either one can be called first.
     */
    public void clearMediaPlayer() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
    }

}
