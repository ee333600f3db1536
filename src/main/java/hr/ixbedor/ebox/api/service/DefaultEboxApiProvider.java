package hr.ixbedor.ebox.api.service;

import hr.ixbedor.ebox.file.Attachment;
import hr.ixbedor.ebox.token.SecurityToken;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Uploads an attachment through a ServiceClient kept per SecurityToken. One is built with
 * ServiceClientBuilder the first time a token is seen and reused afterwards, so lookup depends on
 * SecurityToken's equals and hashCode.
 */
final class DefaultEboxApiProvider implements EboxApiProvider {

	private final Map<SecurityToken, ServiceClient> serviceClients;

	DefaultEboxApiProvider() {
		serviceClients = new ConcurrentHashMap<>();
	}

	@Override
	public void uploadAttachment(UserData userData, Attachment attachment, SecurityToken token) throws EboxApiException {
		Objects.requireNonNull(userData, "userData = null");
		Objects.requireNonNull(attachment, "attachment = null");
		Objects.requireNonNull(token, "token = null");

		try {
			ServiceClient serviceClient = serviceClients.get(token);
			if (serviceClient == null) {
				serviceClient = ServiceClientBuilder.buildServiceClient(token);
				serviceClients.put(token, serviceClient);
			}
			serviceClient.uploadAttachment(userData.identity(), attachment);
		} catch (DocumentRejectedException e) {
			throw e;
		} catch (Exception e) {
			throw new EboxApiGenericException(e);
		}
	}
}
