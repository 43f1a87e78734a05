package app.bidding

import errors.AdErrorType
import errors.AdException
import app.token.isSuccessful
import app.token.setTimeout
import dto.AdRequestBody
import dto.AdResponseDto
import dto.ConsentRequest
import dto.DiagnosticEventBody
import dto.RemoteInitConfigResponse
import dto.toJsonObject
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * Networking API of the SDK.
 */
class AdClient(private val httpClient: HttpClient) {

  /**
   * Sends the bidding request payload to the bidder endpoint.
   */
  internal suspend fun requestBid(payload: AdRequestBody?): AdResponseDto {
    val response = httpClient.post("https://bidder.sdk.example/rtb/bid") {
      setTimeout(60_000L)
      contentType(ContentType.Application.Json)
      setBody(payload)
    }

    val status = response.status
    // Any non-2xx status is thrown as RemoteException carrying the numeric code, for example 500.
    if (!status.isSuccess()) {
      throw RemoteException(status.value)
    }
    // A 204 response also passes isSuccess, so this check must come after the failure check and
    // before decoding. Otherwise body<AdResponseDto>() would try to parse an empty body.
    if (status == HttpStatusCode.NoContent) {
      // No content means no ad is available.
      throw AdException(AdErrorType.NoFillError)
    }
    return response.body<AdResponseDto>()
  }

  /**
   * Fetches the content of [url] and returns it as text.
   */
  @Throws(RemoteException::class)
  internal suspend fun fetchText(url: String): String {
    val response = httpClient.get(url)

    if (!response.status.isSuccess()) {
      throw RemoteException(response.status.value)
    }

    return response.bodyAsText()
  }

  /**
   * Fetches the content of [url] and returns its raw response body.
   */
  internal suspend fun fetchRawBody(url: String): Any? {
    val response = httpClient.get(url)

    if (!response.status.isSuccess()) {
      throw RemoteException(response.status.value)
    }

    // Returns the body as a byte channel without decoding it to a string. The caller is
    // responsible for reading it.
    return response.bodyAsChannel()
  }

  /**
   * Fetches remote initialization config data from [url].
   */
  @Throws(RemoteException::class)
  internal suspend fun fetchRemoteInitConfig(
    url: String,
    payload: ConsentRequest?,
  ): RemoteInitConfigResponse {
    val response = httpClient.post(url) {
      setTimeout(60_000L)
      contentType(ContentType.Application.Json)
      // The payload goes through toJsonObject rather than being sent as the raw ConsentRequest.
      setBody(payload?.toJsonObject())
    }

    if (!response.status.isSuccess()) {
      throw RemoteException(response.status.value)
    }

    return response.body<RemoteInitConfigResponse>()
  }

  /**
   * Notifies a URL with a ping request.
   *
   * @param url The endpoint to notify.
   * @throws RemoteException If the request fails with a non-successful status code.
   */
  @Throws(RemoteException::class)
  internal suspend fun pingUrl(url: String) {
    // The response body is discarded; only the status decides whether this throws.
    val response = httpClient.get(url)
    if (!response.status.isSuccess()) {
      throw RemoteException(response.status.value)
    }
  }

  /**
   * Sends a GET request to [url] that accepts any content type.
   */
  @Throws(RemoteException::class)
  internal suspend fun notifyUrl(url: String) {
    val response = httpClient.get(url) {
      headers { append(HttpHeaders.Accept, "*/*") }
    }

    // Uses isSuccessful (2xx and 3xx) instead of isSuccess, unlike the other calls in this class.
    if (!response.isSuccessful()) {
      throw RemoteException(response.status.value)
    }
  }

  /**
   * Posts the diagnostic entries as JSON, with a 12_000L timeout instead of the 60_000L used for
   * bids and config.
   */
  @Throws(RemoteException::class)
  internal suspend fun sendCollectorEvents(entries: List<DiagnosticEventBody>?) {
    val response = httpClient.post("https://collector.sdk.example/sdk") {
      setTimeout(12_000L)
      contentType(ContentType.Application.Json)
      setBody(entries)
    }

    if (!response.status.isSuccess()) {
      throw RemoteException(response.status.value)
    }
  }
}
