package a2z.Mobile.BaseMultiEvent.rewrite.data.local;

import a2z.Mobile.BaseMultiEvent.A2zApplication;

import android.content.Context;
import android.content.res.AssetManager;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Scanner;

import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * A way to manage files for an event, be it making directories for an event or just accessing the event files
 */
public class FileStore
{
	private final Context context;
	private static FileStore instance;

	/**
	 * Lazy singleton without synchronization; concurrent first calls could each build an instance.
	 */
	public static FileStore getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new FileStore(context);
		}
		return instance;
	}

	private FileStore(Context context)
	{
		// Holds the application context so the singleton does not keep an activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Throws an IOException if the event directory can't be created
	 */
	public File getEventFile(String eventId, String fileName) throws IOException
	{
		File eventDirectory = new File(context.getFilesDir(), eventId);

		// If the situation arises in which a file with the same name exists, delete it and make a folder for our event
		if (!eventDirectory.exists())
		{
			if (!eventDirectory.mkdir())
				throw new IOException("Could not create private directory for event" + eventId);
		}
		else if (!eventDirectory.isDirectory())
		{
			// A plain file with the event's name is replaced by a directory; either step failing
			// raises IOException.
			if (!(eventDirectory.delete() && eventDirectory.mkdir()))
				throw new IOException("Could not delete old file and create private directory for event" + eventId);
		}
		return new File(eventDirectory, fileName);
	}

	/**
	 * Simple way to read in a text file that's located in the assets folder
	 *
	 * @param from the file to read from
	 *
	 * @return a String representing all the text in the file
	 */
	public String readAsset(String from)
	{
		AssetManager assetManager = context.getAssets();
		String toReturn = "";
		try
		{
			try (Scanner scanner = new Scanner(assetManager.open(from)))
			{
				// The beginning-of-input delimiter makes one token of the whole file; an
				// unreadable or empty asset yields an empty string.
				if (scanner.useDelimiter("\\A").hasNext())
					toReturn = scanner.next();
			}
		}
		catch (IOException e)
		{
			Timber.e(e);
		}
		return toReturn;
	}

	/*
	 * writes the contents to a file inside the event's directory
	 */
	public URI writeEventFile(String id, String file, String contents)
	{
		// This does not create the event directory, unlike getEventFile; a write error is logged
		// and the URI is still returned.
		File dir = new File(context.getFilesDir(), id);
		File actualFile = new File(dir, file);
		try (
				BufferedSink writer = Okio.buffer(Okio.sink(actualFile)))
		{
			writer.writeUtf8(contents);
		}
		catch (IOException e)
		{
			Timber.e(e);
		}
		return actualFile.toURI();
	}


	public void copyFile(File source, File destination) throws IOException
	{

		try (Source reader = Okio.source(source);
				BufferedSink writer = Okio.buffer(Okio.sink(destination)))
		{
			writer.writeAll(reader);
		}
	}

	public boolean downloadFile(String from, File to)
	{
		boolean toReturn = false;
		Request request = new Request.Builder().url(from).build();
		try (Response response = A2zApplication.getInstance().getHttpClient().newCall(request).execute())
		{
			// Only a successful response is written; any IOException is logged and yields false.
			if (response.isSuccessful())
			{
				try (BufferedSink sink = Okio.buffer(Okio.sink(to)))
				{
					sink.writeAll(response.body().source());
				}
				toReturn = true;
			}
		}
		catch (IOException e)
		{
			Timber.e(e);
		}
		return toReturn;
	}

}
