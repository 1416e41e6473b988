/*
 * Parses a result code, a result message and an optional products array, where each element
 * becomes a ProductsEntity with an integer status and id.
 */
package com.tordalor.net.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlanInfo extends BaseEntity{
	public static class ProductsEntity extends BaseEntity{
		public int productStatus;
		public int productId;
		@Override
		public void parser(String pJsonStr) throws JSONException {
			JSONObject joj = new JSONObject(pJsonStr);
			this.productStatus = this.GetInt("productStatus", joj);
			this.productId = this.GetInt("productId", joj);

		}  
	}
	public int resultCode;
	public String resultStr;
    /**
     * Created with the object and only appended to, so reusing an instance for a second parse
     * keeps the earlier products.
     */
    public List<ProductsEntity> products = new ArrayList<>();
	@Override
	public void parser(String pJsonStr) throws JSONException {
			// No catch here: invalid text, or a products value that is not an array, throws
			// JSONException to the caller.
			JSONObject jsonObject = new JSONObject(pJsonStr);
			this.resultCode = this.GetInt("resultCode", jsonObject);
			this.resultStr = this.GetString("resultStr", jsonObject);
			// isNull is true for both a missing key and an explicit JSON null, so either case
			// leaves products empty instead of throwing.
			if (!jsonObject.isNull("products")) {
				JSONArray array = jsonObject.getJSONArray("products");
				for(int i=0;i<array.length();i++){
					ProductsEntity productsEntity = new ProductsEntity();
					productsEntity.parser(array.getString(i));
					products.add(productsEntity);
				}

			}
	}
}
