/*
 * Builds signed OCSP response data with the Bouncy Castle builder, keeps only its to-be-signed
 * ResponseData bytes and checks that OcspResponseData decodes them field by field: the responder
 * by name or by key hash, the version, the produced time, each single response's certificate id,
 * status and times, and the extensions. A last test alters one tag byte and expects decoding to
 * fail.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.util.Date;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.ResponderID;
import org.bouncycastle.asn1.ocsp.ResponseData;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.ocsp.*;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class OcspResponseDataTest
{
	/**
	 * One fixed instant serves as produced time, thisUpdate and revocation time, so those decoded
	 * times all compare with one constant string.
	 */
	static final Date T = new Date(1735787045000L);
	static final byte[] NONCE = { 4, 2, 7, 7 };

	/** The ResponseData of a signed OCSP response: one good and one revoked certificate, a critical nonce. */
	static byte[] responseData(RespID id) throws Exception
	{
		org.bouncycastle.asn1.x509.Extensions ext = new org.bouncycastle.asn1.x509.Extensions(
				new org.bouncycastle.asn1.x509.Extension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, true, NONCE));
		BasicOCSPRespBuilder b = new BasicOCSPRespBuilder(id);
		// The good response's nextUpdate is one hour (3600000 ms) after T, and it also carries the
		// nonce as its own single extension.
		b.addResponse(certId(1234567), CertificateStatus.GOOD, T, new Date(T.getTime() + 3600000), ext);
		b.addResponse(certId(-5), new RevokedStatus(T, CRLReason.keyCompromise));
		b.setResponseExtensions(ext);
		// A fresh EC key signs each call; only the signed data is returned, so the tests decode
		// that part and never the signature.
		return b.build(new JcaContentSignerBuilder("SHA256withECDSA")
				.build(KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate()), null, T)
				.getTBSResponseData();
	}

	static CertificateID certId(long serial)
	{
		// All certificate ids share the SHA-1 algorithm and the issuer hashes, the key hash being
		// the single byte 9, so only the serial tells responses apart.
		return new CertificateID(new CertID(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1),
				new DEROctetString(new byte[20]), new DEROctetString(new byte[] { 9 }), new ASN1Integer(serial)));
	}

	static OcspResponseData decode(byte[] der)
	{
		OcspResponseData d = new OcspResponseData();
		d.decode(new DerReader(der));
		return d;
	}

	@Test
	void decodesResponseWithResponderByName() throws Exception
	{
		OcspResponseData d = decode(responseData(new RespID(new X500Name("CN=Test Responder"))));
		assertEquals(0, d.version);
		assertArrayEquals(new String[] { "2.5.4.3", "Test Responder" }, d.responderId.attributes.get(0));
		assertNull(d.responderKeyHash);
		assertEquals("20250102030405Z", d.producedAt);
		assertEquals(2, d.responses.size());

		SingleResponse good = d.responses.get(0);
		assertEquals("1.3.14.3.2.26", good.hashAlgorithm);
		assertArrayEquals(new byte[] { 9 }, good.issuerKeyHash);
		assertEquals(BigInteger.valueOf(1234567), good.serialNumber);
		assertEquals(0, good.certStatus);
		assertEquals("20250102030405Z", good.thisUpdate);
		assertEquals("20250102040405Z", good.nextUpdate);
		assertArrayEquals(NONCE, good.singleExtensions.get(0).value);

		SingleResponse revoked = d.responses.get(1);
		assertEquals(BigInteger.valueOf(-5), revoked.serialNumber);
		assertEquals(1, revoked.certStatus);
		assertEquals("20250102030405Z", revoked.revocationTime);
		assertEquals(CRLReason.keyCompromise, revoked.revocationReason);
		assertNull(revoked.nextUpdate);

		Extension nonce = d.responseExtensions.get(0);
		assertEquals("1.3.6.1.5.5.7.48.1.2", nonce.id);
		assertTrue(nonce.critical);
		assertArrayEquals(NONCE, nonce.value);
	}

	@Test
	void decodesResponderByKeyHashAndVersion() throws Exception
	{
		byte[] hash = new byte[] { 1, 2, 3, 4 };
		ResponseData rd = ResponseData.getInstance(responseData(new RespID(new ResponderID(new DEROctetString(hash)))));
		// Re-encodes the same contents with an explicit version 1, since the builder's data leaves
		// the version at its default, which the first test reads as 0.
		OcspResponseData d = decode(new ResponseData(new ASN1Integer(1), rd.getResponderID(), rd.getProducedAt(),
				rd.getResponses(), rd.getResponseExtensions()).getEncoded());
		assertEquals(1, d.version);
		assertArrayEquals(hash, d.responderKeyHash);
		assertNull(d.responderId);
		assertEquals(2, d.responses.size());
		assertEquals(1, d.responseExtensions.size());
	}

	@Test
	void refusesAnotherResponderTag() throws Exception
	{
		byte[] der = responseData(new RespID(new X500Name("CN=R")));
		// Finds the first byte after the outer SEQUENCE header: a short-form length makes the
		// header 2 bytes, while a long form (high bit set in der[1]) adds the count in its low 7
		// bits, e.g. 0x82 gives 2 + 2 = 4.
		int at = der[1] < 0 ? 2 + (der[1] & 0x7F) : 2;
		assertEquals((byte) 0xA1, der[at]);
		// 0xA1 is the context tag [1] of a responder given by name; [3] matches neither responder
		// form, so decoding must throw StorageException with code 446.
		der[at] = (byte) 0xA3;
		assertEquals(446, assertThrows(StorageException.class, () -> decode(der)).getCode());
	}
}
