/*
 * Shows a page-by-page list of articles whose category, 1 to 4, comes from the "articleType"
 * extra; the category picks both the title and the cache key. onCreate first fills the list from
 * the cached first page, then requests page pageIndex from PPTApi. Pull-to-refresh restarts at
 * page 0, and load-more asks for the next page. Every reply goes to the single handlerNews, which
 * appends rows, caches a non-empty first page and turns load-more off when a page comes back
 * short.
 */
package com.elneria.ppt.famliy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.app.libs.adapter.CommInfoAdapter;
import com.app.libs.bean.InfoModle;
import com.app.libs.comm.BaseActivity;
import com.app.libs.http.PPTApi;
import com.app.libs.json.InfoListJson;
import com.app.libs.wedgets.emptyview.EmptyView;
import com.app.libs.wedgets.plistview.PListView;
import com.elneria.ppt.famliy.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class InfoListActivity extends BaseActivity implements PListView.IPListViewListener{
	
	private PListView mPListView;
	private CommInfoAdapter newsAdapter;
	private ArrayList<InfoModle> newsList = new ArrayList<>();
    /**
     * Zero-based page number. The shared reply handler reads it when a reply arrives, not when the
     * request was sent.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    private EmptyView emptyView;
    private int articleType = 1;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_list);
		emptyView = (EmptyView) findViewById(android.R.id.empty);
		// A type outside 1 to 4 sets no title, saves no cache and reads a null cache string.
		articleType = getIntent().getIntExtra("articleType", 1);
		switch (articleType) {
		case 1:setTitle("校园资讯");break;
		case 2:setTitle("校园安全");break;
		case 3:setTitle("教育心得");break;
		case 4:setTitle("头条");break;

		}
		mPListView = (PListView) findViewById(R.id.list_info_view);
		mPListView.setXListViewListener(this);
		mPListView.setPullLoadEnable(true);
		mPListView.setPullRefreshEnable(true);
		newsAdapter = new CommInfoAdapter(this, newsList, R.layout.item_sun_school_safety);
		mPListView.setAdapter(newsAdapter);
		mPListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter index is one less than the list position, except that position 0
				// also maps to item 0; a tap at position 3 opens item 2.
				position = position > 0 ? position - 1 : position;

				InfoModle mInfoModle = newsAdapter.getItem(position);
				// Opens the article detail page in WebPageActivity, with the article id appended
				// as the id query parameter.
				loadNextActivity(WebPageActivity.class, "http://app.example:5000/koala/website/h5/articleDetail/articleDetail.html?id="+mInfoModle.getArticleId());
			}
		});
		// Cached rows go in first; a non-empty first page from the network clears and replaces
		// them in onSuccess.
		getCacheInfo();
		doLoadNetData();
	}
	
	
	private void saveInfo(String responseString) {
		switch (articleType) {
			case 1:setCacheStr("LIST_SCHOOL_NEWS",responseString);break;
			case 2:setCacheStr("LIST_SCHOOL_SAFETY",responseString);break;
			case 3:setCacheStr("LIST_EDUCATION_EXPERIENCE",responseString);break;
			case 4:setCacheStr("LIST_TOUTIAO",responseString);break;

		}
	}

	private String getCacheData() {
		String cacheStr = null;
		switch (articleType){
			case 1:cacheStr = getCacheStr("LIST_SCHOOL_NEWS");break;
			case 2:cacheStr = getCacheStr("LIST_SCHOOL_SAFETY");break;
			case 3:cacheStr = getCacheStr("LIST_EDUCATION_EXPERIENCE");break;
			case 4:cacheStr = getCacheStr("LIST_TOUTIAO");break;

		}
		return cacheStr;
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		// Load-more is turned back on because an earlier short page may have turned it off.
		mPListView.setPullLoadEnable(true);
		newsList.clear();
		newsAdapter.notifyDataSetChanged();
		doLoadNetData();
	}

	@Override
	public void onLoadMore() {
		pageIndex = pageIndex + 1;
		doLoadNetData();
	}
    
   private void getCacheInfo(){
	   String responseString = getCacheData();
	   List<InfoModle> infoModleList = InfoListJson.instance(InfoListActivity.this).readJson2NewsModle(responseString);
		if(infoModleList!=null && infoModleList.size()>0){
			newsList.addAll(infoModleList);
			newsAdapter.notifyDataSetChanged();
			
		}
	}
  
    
    private void doLoadNetData(){
    	if(hasNetWork()){
        	// The loading view is shown only while the first page loads.
        	if(pageIndex == 0)
        		emptyView.showLoading();
    		PPTApi.getInfoList(articleType,pageIndex, pageSize, handlerNews);
    	}else{
    		Toast.makeText(this, "暂无网络", Toast.LENGTH_SHORT).show();
    		// Nothing was asked for: a later page is asked for again on the next load-more.
    		if(pageIndex > 0)
    			pageIndex = pageIndex - 1;
    		newsAdapter.notifyDataSetChanged();
    		mPListView.stopRefresh();
    		mPListView.stopLoadMore();
    	}
    }
    
    private final AsyncHttpResponseHandler handlerNews = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// A failed later page keeps the rows already shown and is asked for again on the next
			// load-more. Only a failed first page shows the error view.
			if(pageIndex == 0)
				emptyView.showError();
			else
				pageIndex = pageIndex - 1;
    	}
        
        
		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			List<InfoModle> infoModleList = InfoListJson.instance(InfoListActivity.this).readJson2NewsModle(responseString);
			// An empty reply reads as null and counts as a failure.
			if(infoModleList == null) {
				onFailure(statusCode, headers, responseString, null);
				return;
			}
			// Only a non-empty first page is cached and clears the list, so an empty first page
			// neither overwrites the cache nor removes rows already in newsList.
			if(pageIndex == 0 && infoModleList!=null && infoModleList.size()>0){
				saveInfo(responseString);
				newsList.clear();
			}
			newsList.addAll(infoModleList);
			// An empty first page shows the empty view, which onFinish replaces with the content
			// view when cached rows are still listed.
			if (infoModleList.size() == 0 && pageIndex == 0) {
				emptyView.showEmpty();
			}
			// A page shorter than pageSize ends paging: 13 rows against 20 turn load-more off,
			// while a page of exactly 20 keeps it on.
			if(infoModleList.size() < pageSize){
				mPListView.setPullLoadEnable(false);
			}
		}
		
		@Override
		public void onFinish() {
			super.onFinish();
			newsAdapter.notifyDataSetChanged();
			mPListView.stopRefresh();
			mPListView.stopLoadMore();
			// An empty or failed first page keeps its empty or error view.
			if(pageIndex == 0 && newsList.size() > 0)
				 emptyView.showContent();
		}
	};
}
