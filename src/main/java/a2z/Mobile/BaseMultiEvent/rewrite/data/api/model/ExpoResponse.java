package a2z.Mobile.BaseMultiEvent.rewrite.data.api.model;

/**
 * The expo service's reply envelope: a list reply fills data.result, a link reply data.payload.
 */
public class ExpoResponse<T>
{
	public Data<T> data;

	public static class Data<T>
	{
		public Result<T> result;
		public Payload payload;
	}

	public static class Result<T>
	{
		public T items;
		/** the total number of items, as text */
		public String count;
	}

	public static class Payload
	{
		public String url;
	}
}
