/*
 * Fills the charity info tab. When the racedata binder connects, it fetches the CharityDetail for
 * the key in its arguments. The first populate fetches; the second fills the list with an optional
 * blurb, a separator and optional website and donate rows. The website and donate rows open a
 * browser when tapped. DownloadImage loads the logo from a file in the cache directory or from its
 * URL. It caches bytes that decode and sets the bitmap on the logo view on the main thread.
 */
package uk.co.zennevan.brightonmarathon.results;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrozo.racedata.DefaultFetchDelegate;
import net.fenrozo.racedata.RacedataBinder;
import net.fenrozo.racedata.groups.CharityDetail;
import net.fenrozo.racedata.groups.CharityKey;
import net.fenrozo.ui.MarathonBaseConfig;
import net.fenrozo.ui.MarathonFragment;

import org.apache.commons.lang3.StringUtils;

import uk.co.zennevan.brightonmarathon.R;
import uk.co.zennevan.brightonmarathon.standard.StandardListAdapter;
import uk.co.zennevan.brightonmarathon.standard.StandardListRow;
import uk.co.zennevan.brightonmarathon.standard.StandardListSelectionHandler;
import uk.co.zennevan.tracker.util.IO;

/**
 * The main / info fragment to show charity details.
 *
 */
public class CharityInfoFragment extends MarathonFragment {

	private static final String TAG = "CharityInfoFragment";
	private static final String ARG_CHARITY_KEY = "charityKey";
	private ProgressDialog mSpinner;

	/**
	 * The key rides in the fragment arguments as a Parcelable, so it is still there when the
	 * framework recreates the fragment.
	 */
	static CharityInfoFragment newInstance(CharityKey charityKey) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_CHARITY_KEY, charityKey);
		CharityInfoFragment fragment = new CharityInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.charity_info_fragment, container, false);
	}

	@Override
	protected void onRacedataConnect() {
		// Every connect triggers a fresh fetch, so the view is filled again after each reconnect.
		CharityKey charityKey = getArguments().getParcelable(ARG_CHARITY_KEY);
		populate(charityKey);
	}

	private void populate(CharityKey charityKey) {
		RacedataBinder binder = getRacedataBinder();
		if (binder != null) {

			final Context context = getActivity();

			// A new dialog is made per fetch and dismissed after loading.
			final ProgressDialog progress = new ProgressDialog(context, 0);
			progress.setMessage("Please wait");
			progress.setCanceledOnTouchOutside(false);

			binder.groups().fetchCharityDetail(charityKey, new DefaultFetchDelegate<CharityDetail>() {
				public void beforeLoad() {
					progress.show();
				}
				public void afterLoad() {
					progress.dismiss();
				}
				// Analytics is reported only on a successful fetch, before the view is filled. A
				// detail that arrives after the view is gone (the user left) is dropped.
				public void onSuccess(CharityDetail charity) {
					if (getView() == null) {
						return;
					}
					MarathonBaseConfig conf = MarathonBaseConfig.fromApplicationManifest(getActivity());
					conf.analyticsReporter.reportCharityDetailView(getActivity(), charity);
					CharityInfoFragment.this.populate(charity);
				}
				public void onError(Throwable t) {
					Log.e(TAG, "failed to get charity detail", t);
				}
			});
		}
	}

	/**
	 * Callers must have checked that getView() is non-null, as onSuccess does, since rootView is
	 * used without a check.
	 */
	private void populate(final CharityDetail charity) {
		// Header
		final View rootView = this.getView();
		ImageView logo = (ImageView) rootView.findViewById(R.id.charity_logo);

		// The logo view is optional in the layout; without it no download starts.
		if (logo != null) {
			DownloadImage task = new DownloadImage();
			task.execute(charity);
		}

		List<StandardListRow> rows = new ArrayList<StandardListRow>();

		if (StringUtils.isNotBlank(charity.blurb)) {
			rows.add(StandardListRow.descriptionRow(charity.blurb));
		}

		// The separator is always added, even when there is no blurb and no action rows.
		rows.add(StandardListRow.separatorRow());

		// Website
		if (StringUtils.isNotBlank(charity.website)) {
			rows.add(StandardListRow.subtitleRow("Website", charity.website, new StandardListSelectionHandler() {
				@Override
				public void onRowSelected() {
					// A website given without a scheme, such as "www.example.org", opens as http.
					String url = charity.website.contains("://") ? charity.website : "http://" + charity.website;
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
			}));
		}

		// Donate
		if (StringUtils.isNotBlank(charity.donateUrl)) {
			// The row appears whenever a donate URL is present; its subtitle is shown as given and
			// may itself be blank.
			rows.add(StandardListRow.subtitleRow("Donate", charity.donateSubtitle, new StandardListSelectionHandler() {
				@Override
				public void onRowSelected() {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(charity.donateUrl));
					startActivity(i);
				}
			}));
		}

		final StandardListAdapter adapter = new StandardListAdapter();
		adapter.setRows(rows);

		final ListView list = (ListView) rootView.findViewById(R.id.charity_action_list);
		list.setAdapter(adapter);
		// Description and separator rows carry no handler, so taps on them do nothing.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StandardListRow row = adapter.getItem(position);
				if (row.selectionHandler != null) {
					row.selectionHandler.onRowSelected();
				}
			}
		});
	}

	/**
	 * Download the image in the background and update the image when complete.
	 */
	protected class DownloadImage extends AsyncTask<CharityDetail, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(CharityDetail... charities) {
			Thread.currentThread().setName("DownloadImage (AsyncTask)");

			CharityDetail charity = charities[0];

			if (charity.image != null) {

	            String logoURL = charity.image;

	    		String[] urlParts = logoURL.split("/");
	    		String[] filenameParts = urlParts[urlParts.length - 1].split("\\.");
	    		String file = filenameParts[0].replaceAll("-", "_");

	    		// Null once the activity is gone, and then there is nothing to show the logo in.
	    		final Context context = getActivity();
	    		if (context == null) {
	    			return null;
	    		}
	    		File f = new File(context.getCacheDir(), file);

	    		// A cached file is used whatever its age, so a changed logo at the same URL is not
	    		// fetched again.
	    		if (f.exists()) {
	    			byte[] data = IO.readContentsOfFile(f);
	    			// If the cached bytes do not decode, decodeByteArray returns null and no logo
	    			// is set.
	    			return BitmapFactory.decodeByteArray(data, 0, data.length);
	    		} else {
	    			byte[] data = IO.readContentsOfUrl(logoURL);
	    			if (data != null) {
	    				// Only bytes that decode are cached, so a bad answer is fetched again later.
	    				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
	    				if (bitmap != null) {
	    					IO.writeContentsOfFile(data, f);
	    				}
	    				return bitmap;
	    			} else {
	    				Log.d("DownloadImage", "data is null");
	    			}
	    		}
            }

			// No image URL or a failed download returns null, which leaves the logo view
			// untouched.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Runs on the main thread after the download; when the view was torn down meanwhile
			// (another tab shows), the downloaded logo is dropped.
			View view = getView();
			// The logo view is looked up again here rather than kept from populate, because the
			// fragment's view may have been replaced during the download.
			ImageView logo = view != null ? (ImageView) view.findViewById(R.id.charity_logo) : null;

			if (result != null && logo != null) {
				Log.i("DownloadImage", "Setting bitmap");
				logo.setImageBitmap(result);
                logo.setVisibility(View.VISIBLE);
			}
		}

	}
}
