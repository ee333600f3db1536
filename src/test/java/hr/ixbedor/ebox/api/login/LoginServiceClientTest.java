/*
 * Runs logins against the local service, which start brings up once per JVM. The tests cover the
 * users returned for a valid login, the error for bad credentials, and replacing the login
 * provider through the registry.
 */
package hr.ixbedor.ebox.api.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import hr.ixbedor.ebox.api.service.UserData;
import hr.ixbedor.ebox.standin.EboxStandIn;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoginServiceClientTest {

	@BeforeAll
	static void startStandIn() throws Exception {
		EboxStandIn.start();
	}

	@Test
	void logsInWithOneUserDataPerServiceProvider() throws Exception {
		List<UserData> users = LoginServiceClient.performLogin(new LoginData("ana", "ana-lozinka"));

		// Users come back in the order of the service's provider list, one per provider.
		assertEquals(List.of("Ana Obrt (12345678903)", "Ana Trgovina d.o.o. (98765432106)"),
				users.stream().map(UserData::username).collect(Collectors.toList()));
		assertEquals(List.of("100001", "100002"), users.stream().map(UserData::identity).collect(Collectors.toList()));
	}

	@Test
	void wrongPasswordOrUsernameIsLoginException() {
		// A wrong password and an unknown username give the same message, so the failure does not
		// reveal which one was wrong.
		for (LoginData wrong : List.of(new LoginData("ana", "marko-lozinka"), new LoginData("nepoznat", "ana-lozinka"))) {
			LoginException e = assertThrows(LoginException.class, () -> LoginServiceClient.performLogin(wrong));
			assertEquals("Pogrešno korisničko ime ili lozinka!", e.getMessage());
		}
	}

	@Test
	void registeredProviderAnswersUntilNullBringsTheDefaultBack() throws Exception {
		List<UserData> own = List.of(new UserData("Own (1)", "1"));
		// The registry is static. The finally restores the default, or every later login in the
		// JVM would get this list.
		LoginServiceRegistry.registerLoginServiceProvider(loginData -> own);
		try {
			// assertSame shows that the provider's list is returned as it is, not copied.
			assertSame(own, LoginServiceClient.performLogin(new LoginData("marko", "marko-lozinka")));
		} finally {
			LoginServiceRegistry.registerLoginServiceProvider(null);
		}
		// After the reset to null, marko's login again reaches the service, whose first user for
		// marko is 100003.
		assertEquals("100003", LoginServiceClient.performLogin(new LoginData("marko", "marko-lozinka")).get(0).identity());
	}
}
