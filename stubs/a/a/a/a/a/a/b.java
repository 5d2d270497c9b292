// Stand-in for the multipart text part the app names a.a.a.a.a.a.b: hands on to httpmime's StringBody (text/plain, UTF-8).
package a.a.a.a.a.a;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class b extends StringBody {
	public b(String text) {
		super(text, ContentType.create("text/plain", Consts.UTF_8));
	}
}
