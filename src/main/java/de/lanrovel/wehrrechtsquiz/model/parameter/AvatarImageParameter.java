/*
 * Packs an image file into JSON-ready fields: its name, the fixed media type image/png and the
 * whole file content as Base64 text. A null file leaves all three fields null, as does the
 * no-argument constructor.
 */
package de.lanrovel.wehrrechtsquiz.model.parameter;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AvatarImageParameter {

    @SerializedName("fileName")
    private String mFileName;

    @SerializedName("mediaType")
    private String mMediaType;

    @SerializedName("buffer")
    private String mBuffer;

    public AvatarImageParameter(File imageFile) throws IOException {
        if (imageFile != null) {
            mFileName = imageFile.getName();
            mMediaType = "image/png";
            mBuffer = Base64.encodeToString(readBytes(imageFile), Base64.DEFAULT);
        }
    }

    private static byte[] readBytes(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		try {
			long longLength = f.length();
			// Casting to int and comparing the result with the original length catches files of
			// 2^31 bytes or more, which cannot fit in a byte array. readFully fills the array or
			// throws, and finally closes the file in both cases.
			int length = (int) longLength;
			if (length != longLength)
				throw new IOException("File size >= 2 GB");
			byte[] data = new byte[length];
			f.readFully(data);
			return data;
		} finally {
			f.close();
		}
	}


    public AvatarImageParameter() {
    }

    @Override
    public String toString() {
        return "AvatarImage{" +
                "mFileName='" + mFileName + '\'' +
                ", mMediaType='" + mMediaType + '\'' +
                ", mBuffer='" + mBuffer + '\'' +
                '}';
    }
}
