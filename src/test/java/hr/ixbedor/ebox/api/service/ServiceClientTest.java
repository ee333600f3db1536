/*
 * Sends through a ServiceClient whose port is a lambda: it records each message and acknowledges
 * with ACCEPTED, and only the ack status is set. The recorded envelope shows how buyerId and
 * additionalBuyerId are taken from "::" pairs.
 */
package hr.ixbedor.ebox.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceAckMsg;
import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceMsg;
import hr.fina.eracun.boxwebservicecomponents.AckStatusType;
import hr.fina.eracun.boxwebservicecomponents.MessageAckType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServiceClientTest {

    @Test
    void splitsBuyerIdAndAdditionalBuyerId() throws Exception {
        // Traced cases: "111::222" with null gives 111 and 222. With "333" as the additional id,
        // the explicit value beats the pair's second part. A set buyerId beats the first part of
        // "333::444", keeping 111 and 444. With buyerId null, the pair gives both parts. "a::b::c"
        // has more than one separator and is kept whole.
        assertBuyers("111", "222", "111::222", null);
        assertBuyers("111", "333", "111::222", "333");
        assertBuyers("111", "444", "111", "333::444");
        assertBuyers("333", "444", null, "333::444");
        assertBuyers("a::b::c", null, "a::b::c", null);
    }

    private static void assertBuyers(String expectedBuyerId, String expectedAdditionalBuyerId, String buyerId,
            String additionalBuyerId) throws Exception {
        List<SendB2GOutgoingInvoiceMsg> sent = new ArrayList<>();
        new ServiceClient(message -> {
            sent.add(message);
            MessageAckType messageAck = new MessageAckType();
            messageAck.setAckStatus(AckStatusType.ACCEPTED);
            SendB2GOutgoingInvoiceAckMsg ack = new SendB2GOutgoingInvoiceAckMsg();
            ack.setMessageAck(messageAck);
            return ack;
        }).uploadAttachment("100001", EboxApiClientTest.attachment("Invoice", "T-9", buyerId, additionalBuyerId));

        // One upload is expected to send exactly one message.
        SendB2GOutgoingInvoiceMsg.Data.B2GOutgoingInvoiceEnvelope envelope = sent.get(0).getData()
                .getB2GOutgoingInvoiceEnvelope();
        assertEquals(Arrays.asList(expectedBuyerId, expectedAdditionalBuyerId),
                Arrays.asList(envelope.getBuyerID(), envelope.getAdditionalBuyerID()));
    }
}
