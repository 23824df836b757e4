/*
 * A fragment that shows the strip of stickers from StickerResources and passes each tap on to its
 * host activity as an index. The host must implement StickerSelectionListener, since onAttach
 * casts it to that type and the cast throws otherwise. StickerPanel calls back into
 * onStickerClick, which forwards the index.
 */
package com.km.girlfriendstickers.editor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.km.girlfriendstickers.R;
import com.km.girlfriendstickers.data.StickerResources;

public class StickerSelectionFragment extends Fragment implements StickerCallback {

	private Activity activity;
	private View rootView;
	private StickerSelectionListener listener;
	private LinearLayout stickerLayout;
	
	@Override
	public void onAttach(Activity activity) {
		if (activity != null) {
			this.activity = activity;
		}
		// A null activity casts without error and leaves the listener null.
		listener = (StickerSelectionListener) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_stickers, container, false);
		stickerLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_stickers);
		// The activity stored in onAttach serves as the context for the new views.
		StickerPanel.populateStickers(activity, stickerLayout, this,
				StickerResources.stickers);
		return rootView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onStickerClick(int position) {
		// The position is an index into StickerResources.stickers.
		listener.onStickerSelected(position);
	}
	
	public interface StickerSelectionListener {
		public void onStickerSelected(int position);
	}
}
