/*
 * Target for Gson binding of the login reply, with fields filled by their SerializedName keys. A
 * key absent from the JSON leaves its field null, which is why callers check serviceProviderList
 * for null as well as for empty. The toString methods print every field.
 */
package hr.ixbedor.ebox.api.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

final class LoginResponse {

	@SerializedName("serviceProviderList")
	private List<ServiceProvider> serviceProviderList;

	static final class ServiceProvider {

		@SerializedName("name")
		private String name;

		@SerializedName("boxUserId")
		private String boxUserId;

		@SerializedName("taxNumber")
		private String taxNumber;

		String getName() {
			return name;
		}

		String getBoxUserId() {
			return boxUserId;
		}

		String getTaxNumber() {
			return taxNumber;
		}

		@Override
		public String toString() {
			return "ServiceProvider{" +
					"name='" + name + '\'' +
					", boxUserId='" + boxUserId + '\'' +
					", taxNumber='" + taxNumber + '\'' +
					'}';
		}
	}

	List<ServiceProvider> getServiceProviderList() {
		return serviceProviderList;
	}

	@Override
	public String toString() {
		return "LoginResponse{" +
				"serviceProviderList=" + serviceProviderList +
				'}';
	}
}
