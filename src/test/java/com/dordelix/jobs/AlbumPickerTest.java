/*
 * Tests the album picker on Robolectric, from the diary editor through the folder list and a
 * folder's photo grid, and back with the chosen paths. Each test first creates photo folders. It
 * then opens every activity with the intent it was started with, and checks labels, counts,
 * visibility and the returned intents.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.view.widget.ChooseAlbumActivity;
import com.dordelix.view.widget.PickMultplePicActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlbumPickerTest extends ViewsBase {
	// Pick photos from the phone's albums: folder list, a folder's grid, toggling, confirm back to the editor
	@Test
	public void pickPhotosFromAlbums() throws Exception {
		// Camera holds 2 photos and Screenshots 1. The list should then have 3 rows: an all-photos
		// row showing 3, plus one row for each folder.
		File camera = photoFolder("Camera", 2);
		photoFolder("Screenshots", 1);
		// A text file inside Camera, typed text/plain. The expected counts of "2" for Camera and
		// "3" in total show that it must not be counted as a photo.
		photos.add(new String[] { new File(camera, "notes.txt").getPath(), "text/plain" });
		CreateDiaryActivity editor = open(CreateDiaryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateDiaryActivity.class).putExtra("INTENT_TYPE", 1));
		click(root(editor), R.id.diary_pic);
		clickInDialog(editor.getString(R.string.photopick_xc));
		Intent albumIntent = started(editor, ChooseAlbumActivity.class);
		// No pictures are attached yet, so the count handed to the album screen is 0.
		assertEquals(0, albumIntent.getIntExtra("INTENT_ALREADY_HAVED_COUNT", -1));
		ChooseAlbumActivity albums = open(ChooseAlbumActivity.class, albumIntent);
		ListView folders = albums.findViewById(R.id.ablum_list);
		// The folder rows are not ready when the activity opens, so the test waits for all three
		// before reading them.
		waitUntil(() -> folders.getAdapter().getCount() == 3);
		assertEquals(albums.getString(R.string.ChooseAlbumActivity_all), text(row(folders, 0), R.id.folder_text));
		assertEquals("3", text(row(folders, 0), R.id.count_text));
		// The order of the two folders is not fixed, so the Camera row is found by its label.
		int cameraRow = text(row(folders, 1), R.id.folder_text).equals("Camera") ? 1 : 2;
		assertEquals("2", text(row(folders, cameraRow), R.id.count_text));
		folders.performItemClick(row(folders, cameraRow), cameraRow, 0);

		PickMultplePicActivity grid = open(PickMultplePicActivity.class, started(albums, PickMultplePicActivity.class));
		TextView count = grid.findViewById(R.id.count);
		String title = grid.getString(R.string.PickMultiplePic_toast);
		// Nine pictures may be chosen and none has been, hence (0/9).
		assertEquals(title + "(0/9)", count.getText().toString());
		GridView cells = grid.findViewById(R.id.multiplepic);
		// Clicking cell 0, then cell 1, then cell 0 again selects 0, selects 1 and deselects 0.
		// That leaves one photo chosen, so the count reads (1/9) and only cell 1 shows its mark.
		assertTrue(row(cells, 0).performClick());
		assertTrue(row(cells, 1).performClick());
		assertTrue(row(cells, 0).performClick());
		assertEquals(title + "(1/9)", count.getText().toString());
		assertEquals(View.GONE, row(cells, 0).findViewById(R.id.picimageView2).getVisibility());
		assertEquals(View.VISIBLE, row(cells, 1).findViewById(R.id.picimageView2).getVisibility());
		click(root(grid), R.id.btn_confirm);
		// The grid's result holds only the chosen path, which must lie under the Camera folder.
		ArrayList<String> picked = shadowOf(grid).getResultIntent().getStringArrayListExtra("INTENT_PIC_ARRAY");
		assertEquals(1, picked.size());
		assertTrue(picked.get(0).startsWith(camera.getPath()));

		// The grid's result is handed to the album screen as its activity result. The album screen
		// must then finish and pass the same list on.
		shadowOf(albums).receiveResult(shadowOf(albums).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(grid).getResultIntent());
		assertTrue(albums.isFinishing());
		assertEquals(picked, shadowOf(albums).getResultIntent().getStringArrayListExtra("INTENT_PIC_ARRAY"));
	}

	// Album picker checks: the limit left by photos already attached, and a folder with no photos
	@Test
	public void pickLimitAndEmptyFolder() throws Exception {
		// With 8 pictures already attached, 9 minus 8 leaves room for 1. The list has 2 rows: the
		// all-photos row and Limit.
		photoFolder("Limit", 2);
		ChooseAlbumActivity albums = open(ChooseAlbumActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseAlbumActivity.class)
						.putExtra("INTENT_ALREADY_HAVED_COUNT", 8));
		ListView folders = albums.findViewById(R.id.ablum_list);
		waitUntil(() -> folders.getAdapter().getCount() == 2);
		folders.performItemClick(row(folders, 0), 0, 0);
		PickMultplePicActivity grid = open(PickMultplePicActivity.class, started(albums, PickMultplePicActivity.class));
		GridView cells = grid.findViewById(R.id.multiplepic);
		assertTrue(row(cells, 0).performClick());
		// The second pick goes past the one free place, so a toast appears and the count stays at
		// (1/1).
		assertTrue(row(cells, 1).performClick());
		assertEquals(grid.getString(R.string.PickMultiplePic_toast2), toast());
		assertEquals(grid.getString(R.string.PickMultiplePic_toast) + "(1/1)",
				((TextView) grid.findViewById(R.id.count)).getText().toString());

		// An empty ImageList must show the no-pictures view and hide the confirm button.
		PickMultplePicActivity empty = open(PickMultplePicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PickMultplePicActivity.class)
						.putStringArrayListExtra("ImageList", new ArrayList<String>()));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_pic).getVisibility());
		assertEquals(View.GONE, empty.findViewById(R.id.btn_confirm).getVisibility());
	}

	/**
	 * Reads the text of the TextView with the given id inside a list or grid row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
