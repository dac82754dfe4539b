/*
 * Shows one picture at a time from a fixed list of three, starting from the shared
 * GameSettings.shotIndex. The activity also advances that index, so the choice lasts beyond the
 * activity. It listens to its own picture and to the save button. A tap on the picture steps the
 * index and redraws. A tap on save hands the raw stream of the shown picture, with a new
 * FileSaver, to SaveScreenshotTask.
 */
package com.fentalix.qbs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.qbs.view.FileSaver;
import com.fentalix.qbs.view.GameSettings;

/**
 * The unlocked pictures, one at a time: a tap on the picture shows the next, the save button
 * writes the shown one to external storage. Back returns to the game.
 */
public class PictFlip extends Activity implements View.OnClickListener
{
	private static final int pictures[] = { R.drawable.pict_1, R.drawable.pict_2, R.drawable.pict_3 };
	private ImageView pictImage;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pict_flip);
		pictImage = (ImageView)findViewById(R.id.pict_img);
		// shotIndex must lie within 0..2 here, or the array lookup throws.
		pictImage.setImageResource(pictures[GameSettings.shotIndex]);
		pictImage.setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View clicked)
	{
		switch (clicked.getId())
		{
			case R.id.pict_img:
				// Wraps after the last picture: with three pictures, index 2 plus one is 3, and 3
				// % 3 gives 0.
				GameSettings.shotIndex = (GameSettings.shotIndex + 1) % pictures.length;
				pictImage.setImageResource(pictures[GameSettings.shotIndex]);
				break;
			case R.id.save_btn:
				new SaveScreenshotTask(this, new FileSaver(),
						getResources().openRawResource(pictures[GameSettings.shotIndex])).execute();
				break;
		}
	}
}
