package hr.ixbedor.ebox.api.login;

import hr.ixbedor.ebox.api.EboxApiSetup;
import hr.ixbedor.ebox.api.rest.RestClient;
import hr.ixbedor.ebox.api.service.UserData;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Ebox implementacija pruzatelja usluga prijave.
 */
final class EboxLoginServiceProvider implements LoginServiceProvider {

	/**
	 * Posts the username and password to the login URL from EboxApiSetup and maps each returned
	 * service provider to a UserData. A missing or empty provider list is treated as wrong
	 * credentials. That error, like any failure of the request itself, reaches the caller as a
	 * LoginException carrying the cause's message.
	 */
	@Override
	public List<UserData> performLogin(LoginData loginData) throws LoginException {
		Objects.requireNonNull(loginData, "loginData = null");
		try {
			LoginRequest loginRequest = new LoginRequest(loginData.username(), loginData.password());
			LoginResponse loginResponse = RestClient.newRestClient(EboxApiSetup.activeEboxApiSetup().loginService())
					.post(loginRequest, LoginResponse.class);
			List<LoginResponse.ServiceProvider> serviceProviderList = loginResponse.getServiceProviderList();
			if (serviceProviderList == null || serviceProviderList.isEmpty())
				throw new IllegalStateException("Pogrešno korisničko ime ili lozinka!");
			return serviceProviderList.stream().map(this::createUserData).collect(Collectors.toList());
		} catch (Exception e) {
			throw new LoginException(e);
		}
	}

	/**
	 * The label joins name and tax number, so name Shop and tax number 123 give "Shop (123)". The
	 * box user id is passed as the second value.
	 */
	private UserData createUserData(LoginResponse.ServiceProvider serviceProvider) {
		assert serviceProvider != null;
		return new UserData(
				String.format("%s (%s)", serviceProvider.getName(), serviceProvider.getTaxNumber()),
				serviceProvider.getBoxUserId()
		);
	}
}
