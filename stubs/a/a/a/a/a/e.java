// Stand-in for the multipart form entity the app names a.a.a.a.a.e: hands on to httpmime's MultipartEntity.
package a.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

public class e extends MultipartEntity {
	/** Adds a form part under the name. */
	public void a(String name, ContentBody body) {
		addPart(name, body);
	}
}
