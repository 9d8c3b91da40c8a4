/*
 * Shows an HTML explanation on a background in the given colour, with its back button routed to
 * BackClickListener. Text without an image tag goes into the single text view. Otherwise the text
 * is cut at each image tag into text snippets and image paths. The first snippet fills the fixed
 * text view, and each image is added to the container followed by the snippet after it.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.lanrovel.wehrrechtsquiz.app.MainApplication;
import de.lanrovel.wehrrechtsquiz.ui.views.template.TextViewCustomFont;

import java.util.ArrayList;
import java.util.List;

public class ExplanationFragment extends BaseFragment2 {

	public static BaseFragment2 newInstance(String infoText, int rgbColor) {
		BaseFragment2 fragment = new ExplanationFragment();
		Bundle args = new Bundle();
		args.putString("argument.parameter.description", infoText);
		args.putInt("argument.parameter.color", rgbColor);
		fragment.setArguments(args);
		return fragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(de.lanrovel.wehrrechtsquiz.R.layout.fragment_explanation, container, false);

		ViewGroup explanationContainer = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.explanation_container);
		TextView explanationText = v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.explanation_txt);

		v.findViewById(de.lanrovel.wehrrechtsquiz.R.id.actionbar_back).setOnClickListener(new BackClickListener());

		String infoText = getArguments().getString("argument.parameter.description");
		int color = getArguments().getInt("argument.parameter.color");

		v.setBackgroundColor(color);

		// A null text leaves the explanation area empty.
		if (infoText != null) {
			if (infoText.contains("<img")) {
				List<String> textSnippets = new ArrayList<>();
				List<String> imageURLs = new ArrayList<>();

				// Split the HTML into the text before each image tag and the image path,
				// which starts after the 10 characters of <img src="
				do {
					int tagStartPos = infoText.indexOf("<img");
					textSnippets.add(infoText.substring(0, tagStartPos));

					String remaining = infoText.substring(tagStartPos);

					// The closing quote is searched from index 10, double quote first, then
					// single. For <img src="/a.png">B the quote is at 16, so the path is "/a.png".
					int closingPos = remaining.indexOf("\"", 10);

					if (closingPos == -1) {
						closingPos = remaining.indexOf("'", 10);
					}

					// The extracted path is appended to a fixed address prefix to form the image
					// URL passed to the loader.
					String imageURL = "https://content.example".concat(remaining.substring(10, closingPos));
					imageURLs.add(imageURL);

					// Parsing continues after the first '>' of the tag, so that text becomes the
					// next snippet.
					infoText = remaining.substring(remaining.indexOf(">") + 1);
				} while (infoText.contains("<img"));

				// Text after the last image is kept only if non-empty, so there can be as many
				// snippets as images.
				if (!infoText.isEmpty()) {
					textSnippets.add(infoText);
				}

				explanationText.setText(Html.fromHtml(textSnippets.get(0)));

				// Snippet 0 comes before image 0, so image i is followed by snippet i+1 if it
				// exists. For example, "A<img..>B<img..>" gives snippets A and B and two images,
				// shown as A, image, B, image.
				for (int i = 0; i < imageURLs.size(); i++) {
					ImageView explanationImage = (ImageView) LayoutInflater.from(getActivity()).inflate(de.lanrovel.wehrrechtsquiz.R.layout.explanation_image, explanationContainer, false);
					MainApplication.getImageLoader().displayImage(imageURLs.get(i), explanationImage);
					explanationContainer.addView(explanationImage);

					if (i + 1 < textSnippets.size()) {
						TextViewCustomFont additionalText = (TextViewCustomFont) LayoutInflater.from(getActivity()).inflate(de.lanrovel.wehrrechtsquiz.R.layout.explanation_textview, explanationContainer, false);
						additionalText.setText(Html.fromHtml(textSnippets.get(i + 1)));
						explanationContainer.addView(additionalText);
					}
				}
			} else {
				explanationText.setText(Html.fromHtml(infoText));
			}
		}

		return v;
	}
}
